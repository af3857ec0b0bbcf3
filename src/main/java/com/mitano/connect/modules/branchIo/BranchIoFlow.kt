/*
 * Maps each deep-link flow to the string carried in the link's "type" parameter.
 */
package com.mitano.connect.modules.branchIo

enum class BranchIoFlow(val key: String) {
    NOT_BRANCH_IO_FLOW("not_branch_io_flow"),
    INVITATION("signupcode"),
    PROGRAM("program"),
    WORKOUT("workout"),
    R_NETWORK("rnetwork"),
    MAIN_NAVIGATION_BY_TAB("navigation_tab_type"),
}
