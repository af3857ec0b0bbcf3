/*
 * Holds a parsed deep-link flow and its parameters; the defaults mean no flow.
 */
package com.mitano.connect.modules.branchIo

data class BranchIoSessionResult(
        var flow: BranchIoFlow = BranchIoFlow.NOT_BRANCH_IO_FLOW,
        var paramsMap: Map<String, String> = hashMapOf()
)
