/*
 * Builds the display model for one leaderboard card and cuts its top list down to the rows that
 * the card shows. The constructor finds the signed-in user in the leaderboard's top list once, by
 * comparing user ids with the id stored in preferences, and keeps that entry as shared state.
 * getLeaderboardWrapped fills the wrapper. getLeaderboardUsers uses that state to choose the rows,
 * and getWrappedUser formats each row and marks the signed-in user.
 */
package com.mitano.connect.utils

import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.model.leaderboard.Leaderboard
import com.mitano.connect.model.leaderboard.LeaderboardWrapper
import com.mitano.connect.model.user.LeaderboardUser
import com.mitano.connect.model.user.LeaderboardUserWrapper
import com.mitano.connect.utils.LeaderboardUtils.LeadeboardIconType
import com.mitano.connect.utils.LeaderboardUtils.LeaderboardColorFilterType
import com.mitano.connect.utils.LeaderboardUtils.LeaderboardResultType

class LeaderboardsWrapperUtils(private val leaderboard: Leaderboard) {

    /**
     * Both fields are set only in init. They stay false and null when the leaderboard has no top
     * list or the user isn't in it.
     */
    private var isCurrentUserPresent = false
    private var currentUser: LeaderboardUser? = null

    init {
        leaderboard.leaderboardTop?.let {
            isCurrentUserPresent = isCurrentUserPresent(it.userList)
            currentUser = getCurrentUser(it.userList)
        }
    }

    /**
     * The current-user state used here comes from the leaderboard given to the constructor, not
     * from this parameter.
     */
    fun getLeaderboardWrapped(
        leaderboard: Leaderboard,
        isEvent: Boolean = false
    ): LeaderboardWrapper {
        return LeaderboardWrapper(
            id = leaderboard.id,
            title = leaderboard.name,
            subtitle = LeaderboardFilterUtils.getFilterTitle(leaderboard),
            iconResId = LeadeboardIconType.getIconById(leaderboard.type),
            backgroundResId = LeaderboardColorFilterType.getBackgroundById(leaderboard.color),
            isStarred = leaderboard.starred ?: false,
            countOfUsers = leaderboard.count,
            users = getLeaderboardUsers(leaderboard, isEvent),
            usersTop = leaderboard.leaderboardTop,
            type = leaderboard.type
        )
    }

    private fun getLeaderboardUsers(
        leaderboard: Leaderboard,
        isEvent: Boolean
    ): MutableList<LeaderboardUserWrapper> {
        val userList = mutableListOf<LeaderboardUserWrapper>()
        val top = leaderboard.leaderboardTop?.userList ?: mutableListOf()
        // There are three cases. If the user is absent or in the top three, the card shows the
        // first three entries. Otherwise the card shows the top two plus the user's row.
        if (!isCurrentUserPresent) {
            val firstThreeUsers = top.take(3)
            firstThreeUsers.forEach {
                userList.add(getWrappedUser(leaderboard, it))
            }
        } else {
            if (isCurrentUserInTopThree()) {
                val firstThreeUsers = top.take(3)
                firstThreeUsers.forEach {
                    userList.add(getWrappedUser(leaderboard, it))
                }
            } else {
                // Events keep only entries with place below 3 and then append the current user.
                // For example, places 1,2,3,4,7 with the user at 7 give rows 1,2,7.
                if (isEvent) {
                    top.removeAll { leaderboardUser -> leaderboardUser.place >= 3 }
                    currentUser?.let { top.add(it) }
                    top.forEach {
                        userList.add(getWrappedUser(leaderboard, it))
                    }
                } else {
                    // Drops the third entry and keeps all the others. For example, entries with
                    // places 1,2,3,7 give rows 1,2,7.
                    top.removeAt(2)
                    top.forEach {
                        userList.add(getWrappedUser(leaderboard, it))
                    }
                }
            }
        }
        return userList
    }

    private fun isCurrentUserPresent(users: MutableList<LeaderboardUser>): Boolean {
        return users.any { it.userData?.user?.id == CorePreferencesImpl.getPreferences().userInfo.user.id }
    }

    private fun isCurrentUser(user: LeaderboardUser): Boolean {
        return currentUser?.userData?.user?.let { current -> user.userData?.user?.id == current.id } ?: false
    }

    /**
     * Returns false when there is no current user, so an absent user never counts as being in the
     * top three.
     */
    private fun isCurrentUserInTopThree(): Boolean = currentUser?.let { it.place <= 3 } ?: false

    private fun getCurrentUser(users: MutableList<LeaderboardUser>): LeaderboardUser? {
        return users.firstOrNull { it.userData?.user?.id == CorePreferencesImpl.getPreferences().userInfo.user.id }
    }

    private fun getWrappedUser(leaderboard: Leaderboard, user: LeaderboardUser): LeaderboardUserWrapper {
        val resultType = LeaderboardResultType.getLeaderboardResultTypeById(leaderboard.type)
        val place = user.place
        val isCurrent = isCurrentUser(user)
        val fullname = if (isCurrent) {
            "${user.userData?.user?.fullname} (You)"
        } else {
            user.userData?.user?.fullname.orEmpty()
        }
        val avatar = user.userData?.user?.imageData?.image?.smallUrl.orEmpty()
        val metric = LeaderboardResultType.getLeaderboardMetric(resultType, user.metric)
        // Flags only the signed-in user's row, and only when it sits below place 3. Place 7 gives
        // true and place 2 gives false.
        val lastPlace = isCurrentUser(user) && place > 3
        return LeaderboardUserWrapper(
            place,
            fullname,
            avatar,
            metric,
            lastPlace
        )
    }
}
