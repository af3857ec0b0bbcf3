/*
 * Bundles dialog settings in public vars, so any holder can change them after construction. The
 * two constructors differ only in parameter order and names.
 */
package com.mitano.connect.model.alert

import com.mitano.connect.utils.alert.VirtualEventConfirmationDialog

/**
 * Content of a virtual event confirmation dialog: its type, image, texts and buttons.
 */

class VirtualEventAlert(
        var type: VirtualEventConfirmationDialog.ConfirmationDialogType,
        var imageRes: Int,
        var alertTitleRes: Int,
        var alertMessageRes: Int,
        var  joiningTitle: String? = null,
        var alertQuestionRes: Int? = null,
        var confirmBtnRes: Int,
        var closeBtnVisibility: Boolean,
        var elseBtnTextResId: Int? = null,
        var alertQuestionText: String? = null
) {
    /**
     * Maps its parameters positionally onto the primary constructor. iconRes becomes imageRes,
     * subTitleRes becomes alertMessageRes, smartLabel becomes joiningTitle and descriptionRes
     * becomes alertQuestionRes. The two additional values fill elseBtnTextResId and
     * alertQuestionText.
     */
    constructor(iconRes: Int, titleRes: Int, subTitleRes: Int, smartLabel: String?, descriptionRes: Int?, buttonTextRes: Int, isSmartLabelBold: Boolean,
                confirmationDialogType: VirtualEventConfirmationDialog.ConfirmationDialogType, additionalDescriptionRes: Int? = null, additionalSmartLabel: String? = null) :
            this(confirmationDialogType, iconRes, titleRes, subTitleRes, smartLabel, descriptionRes, buttonTextRes, isSmartLabelBold, additionalDescriptionRes, additionalSmartLabel)
}
