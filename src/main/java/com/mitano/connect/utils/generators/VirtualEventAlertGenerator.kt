/*
 * Builds VirtualEventAlert models for the virtual event confirmation dialogs from fixed icon and
 * string resources. Each builder tags its alert with a different ConfirmationDialogType, which
 * lets the receiving dialog tell the alerts apart. Caller arguments only fill in the smart label
 * texts.
 */
package com.mitano.connect.utils.generators

import com.mitano.connect.R
import com.mitano.connect.model.alert.VirtualEventAlert
import com.mitano.connect.model.event.virtualEvent.VirtualEventTeam
import com.mitano.connect.utils.alert.VirtualEventConfirmationDialog

object VirtualEventAlertGenerator {

    /**
     * The team name is the bold smart label shown between the subtitle and the description.
     */
    fun getJoinToTeamAlert(team: VirtualEventTeam) = VirtualEventAlert(
        iconRes = R.drawable.ic_plus_with_circle,
        titleRes = R.string.alert_are_you_sure,
        subTitleRes = R.string.alert_about_join_team,
        smartLabel = team.name,
        descriptionRes = R.string.alert_join_and_continue,
        buttonTextRes = R.string.alert_join_team,
        isSmartLabelBold = true,
        confirmationDialogType = VirtualEventConfirmationDialog.ConfirmationDialogType.JOIN_TO_TEAM
    )

    /**
     * Builds the label as literal English text rather than a resource, so a price of 25 shows "25
     * Credits".
     */
    fun getBuyTicketConfirmationAlert(price: Int) = VirtualEventAlert(
        iconRes = R.drawable.ic_attention,
        titleRes = R.string.alert_are_you_sure,
        subTitleRes = R.string.alert_use_credit,
        smartLabel = "$price Credits",
        descriptionRes = R.string.alert_continue,
        buttonTextRes = R.string.alert_join_team,
        isSmartLabelBold = true,
        confirmationDialogType = VirtualEventConfirmationDialog.ConfirmationDialogType.BUY_TICKET
    )

    /**
     * The only builder whose smart label, the ticket title, is not bold.
     */
    fun getPaymentCompleteAlert(ticketTitle: String) = VirtualEventAlert(
        iconRes = R.drawable.ic_complete,
        titleRes = R.string.alert_payment_complete,
        subTitleRes = R.string.alert_thank_for_sign,
        smartLabel = ticketTitle,
        descriptionRes = R.string.alert_new_leaderboards_are_available,
        buttonTextRes = R.string.alert_accept,
        isSmartLabelBold = false,
        confirmationDialogType = VirtualEventConfirmationDialog.ConfirmationDialogType.PAYMENT_COMPLETE
    )

    /**
     * Takes no input and sets no smart label, so only resource texts are shown.
     */
    fun getBuyTicketWithoutAddressAlert() = VirtualEventAlert(
        iconRes = R.drawable.ic_attention,
        titleRes = R.string.alert_are_you_sure,
        subTitleRes = R.string.alert_not_add_address,
        smartLabel = null,
        descriptionRes = R.string.alert_want_go_back,
        buttonTextRes = R.string.alert_go_back,
        isSmartLabelBold = true,
        confirmationDialogType =
        VirtualEventConfirmationDialog.ConfirmationDialogType.BUY_WITHOUT_ADDRESS
    )

    /**
     * Leaves descriptionRes null and uses the additional fields instead. For example, price 30
     * with 12 available credits gives "30 Credits" and "You have 12 credits to spend".
     */
    fun getNotEnoughCreditsAlert(price: Int, availableCredits: Int) = VirtualEventAlert(
        iconRes = R.drawable.ic_attention,
        titleRes = R.string.alert_insufficient,
        subTitleRes = R.string.alert_package_cost,
        smartLabel = "$price Credits",
        descriptionRes = null,
        buttonTextRes = R.string.alert_purchase_more_credits,
        isSmartLabelBold = true,
        confirmationDialogType =
        VirtualEventConfirmationDialog.ConfirmationDialogType.NOT_ENOUGH_CREDITS,
        additionalDescriptionRes = R.string.alert_or_choose_other_package,
        additionalSmartLabel = "You have $availableCredits credits to spend"
    )
}
