package com.mitano.connect.view.activity.event

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.viewModels
import com.mitano.connect.R
import com.mitano.connect.extensions.finishActivitySuccessfully
import com.mitano.connect.extensions.hideKeyboardForm
import com.mitano.connect.extensions.obs
import com.mitano.connect.extensions.onActionDone
import com.mitano.connect.extensions.openActivityWithFinish
import com.mitano.connect.extensions.toStringWithTrim
import com.mitano.connect.utils.alert.VirtualEventConfirmationDialog
import com.mitano.connect.view.activity.base.BaseActivity
import com.mitano.connect.viewmodel.event.AddAddressViewModel
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Delivery address for a bought event ticket. Started with the event under "event.key" (and, for
 * a virtual event, its team under "team.key").
 *
 * A cool event goes on to its pre-record screen once the address is saved. A virtual event's
 * screen is started for a result: RESULT_OK once the address is saved, RESULT_CANCELED when the
 * user leaves without one; the caller treats both as the end of the flow.
 */
class AddAddressActivity : BaseActivity(), VirtualEventConfirmationDialog.VirtualEventDialogClickListener {

    private val viewModel: AddAddressViewModel by viewModels()

    private lateinit var confirmationDialog: VirtualEventConfirmationDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_address)
        confirmationDialog = VirtualEventConfirmationDialog(this, this)
        // Nothing is valid until every field is filled and sharing is accepted.
        findViewById<Button>(R.id.nextBtn).isEnabled = false
        initListeners()
        initObservers()
        viewModel.init(intent)
    }

    private fun initListeners() {
        findViewById<ImageView>(R.id.ivBack).onClick { onBackPressed() }
        findViewById<Button>(R.id.nextBtn).onClick {
            hideKeyboardForm()
            viewModel.onNextBtnClick()
        }
        findViewById<EditText>(R.id.nameET).onTrimmedTextChanged { viewModel.nameChanged(it) }
        findViewById<EditText>(R.id.countryET).onTrimmedTextChanged { viewModel.countryChanged(it) }
        findViewById<EditText>(R.id.streetET).onTrimmedTextChanged { viewModel.streetChanged(it) }
        findViewById<EditText>(R.id.flatET).onTrimmedTextChanged { viewModel.flatChanged(it) }
        findViewById<EditText>(R.id.cityET).onTrimmedTextChanged { viewModel.cityChanged(it) }
        findViewById<EditText>(R.id.stateET).onTrimmedTextChanged { viewModel.stateChanged(it) }
        findViewById<EditText>(R.id.postcodeET).apply {
            onTrimmedTextChanged { viewModel.postcodeChanged(it) }
            onActionDone { hideKeyboardForm() }
        }
        findViewById<CheckBox>(R.id.sharingCB).setOnCheckedChangeListener { _, isChecked ->
            viewModel.sharingChanged(isChecked)
        }
    }

    private fun initObservers() {
        viewModel.messageLD.obs(this) { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }
        viewModel.nextBtnAvailabilityLD.obs(this) { findViewById<Button>(R.id.nextBtn).isEnabled = it }
        viewModel.addAddressToCoolEventSucceedLD.obs(this) { coolEvent ->
            // The same screen the event details open for events that need no address.
            openActivityWithFinish(PreRecordEventActivity()) {
                putParcelable("event.key", coolEvent)
            }
        }
        viewModel.addAddressToVirtualEventSucceedLD.obs(this) { finishActivitySuccessfully() }
        viewModel.showBuyTicketWithoutAddressDialogLD.obs(this) { confirmationDialog.setDataAndShow(it) }
        viewModel.closeAddAddressFlowLD.obs(this) { finish() }
    }

    /**
     * Back asks the view model, which closes a cool event's flow and asks first for a virtual
     * event. Without an event there is no flow to ask about, so the screen just closes.
     */
    override fun onBackPressed() {
        if (intent.hasExtra("event.key")) {
            viewModel.onBackBtnClick()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The user confirmed leaving a virtual event's ticket without an address.
     */
    override fun onConfirmClick(type: VirtualEventConfirmationDialog.ConfirmationDialogType) {
        if (type == VirtualEventConfirmationDialog.ConfirmationDialogType.BUY_WITHOUT_ADDRESS) {
            finish()
        }
    }

    /**
     * Hands every edit of the field, trimmed, to the action.
     */
    private fun EditText.onTrimmedTextChanged(action: (String) -> Unit) {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                action(s.toStringWithTrim())
            }
        })
    }
}
