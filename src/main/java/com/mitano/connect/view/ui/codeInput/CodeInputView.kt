/*
 * Builds a five-field code entry from the view_code_input layout and links its EditText fields
 * into a chain. Typing into any of the first four fields moves focus to the next field. A delete
 * key in an empty field, from the second to the fifth, moves focus back one field. Every text
 * change and every such delete reruns a completeness check, which reports true or false through
 * isAllInputFilled and, once all five fields hold text, passes their joined contents to
 * pinChanged.
 */
package com.mitano.connect.view.ui.codeInput

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.mitano.connect.R
import com.mitano.connect.extensions.isNotNull
import org.jetbrains.anko.sdk27.coroutines.onKey

class CodeInputView : LinearLayout {

    /**
     * Called only when all five fields are non-empty, with their texts joined in field order; it
     * fires again after each later edit that leaves the code complete.
     */
    var pinChanged: (pin: String) -> Unit = {}
    /**
     * Called on every completeness check with either true or false, so listeners see the code
     * become incomplete as well as complete.
     */
    var isAllInputFilled: (Boolean) -> Unit = {}

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Each constructor calls this; the layout must be inflated before initViews, because the
     * listeners look the fields up by id inside this view.
     */
    fun init() {
        View.inflate(context, R.layout.view_code_input, this)
        initViews()
    }

    private fun initViews() {
        findViewById<EditText>(R.id.number1ET).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                handleFocusToNextEditText(editable, findViewById<EditText>(R.id.number2ET))
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
        findViewById<EditText>(R.id.number2ET).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                handleFocusToNextEditText(editable, findViewById<EditText>(R.id.number3ET))
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
        findViewById<EditText>(R.id.number3ET).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                handleFocusToNextEditText(editable, findViewById<EditText>(R.id.number4ET))
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
        findViewById<EditText>(R.id.number4ET).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                handleFocusToNextEditText(editable, findViewById<EditText>(R.id.number5ET))
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
        // The last field has no successor, so it only rechecks completeness.
        findViewById<EditText>(R.id.number5ET).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                checkAllInputs()
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })

        // Key listeners start at the second field because the first has no field before it to step
        // back to. The key event's action is not checked, so both the press and the release of DEL
        // reach handleDeleting.
        findViewById<EditText>(R.id.number2ET).onKey { _, keyCode, _ ->
            handleDeleting(keyCode, findViewById<EditText>(R.id.number2ET).text, findViewById<EditText>(R.id.number1ET))
        }
        findViewById<EditText>(R.id.number3ET).onKey { _, keyCode, _ ->
            handleDeleting(keyCode, findViewById<EditText>(R.id.number3ET).text, findViewById<EditText>(R.id.number2ET))
        }
        findViewById<EditText>(R.id.number4ET).onKey { _, keyCode, _ ->
            handleDeleting(keyCode, findViewById<EditText>(R.id.number4ET).text, findViewById<EditText>(R.id.number3ET))
        }
        findViewById<EditText>(R.id.number5ET).onKey { _, keyCode, _ ->
            handleDeleting(keyCode, findViewById<EditText>(R.id.number5ET).text, findViewById<EditText>(R.id.number4ET))
        }
    }

    private fun handleFocusToNextEditText(editable: Editable?, nextEditText: EditText?) {
        // Clearing a field moves no focus here, but completeness is still re-checked.
        if (editable?.isNotEmpty() == true) {
            // Focus is dropped from the current child first, then the check runs, then focus moves
            // on; for example, typing 7 into field 2 leaves field 3 focused.
            clearFocus()
            checkAllInputs()
            nextEditText?.requestFocus()
        } else {
            checkAllInputs()
        }
    }

    // On delete in an empty field, moves focus back to the previous field
    private fun handleDeleting(keyCode: Int, editable: Editable?, prevEditText: EditText?): Boolean {
        if (prevEditText.isNotNull() && editable.isNotNull() && keyCode == KeyEvent.KEYCODE_DEL) {
            // Only an already empty field steps back; a field that still holds a character leaves
            // the key to the EditText's normal deletion.
            if (editable!!.isEmpty()) {
                editable.clear()
                checkAllInputs()
                prevEditText?.requestFocus()
            }
        }
        // Returning false leaves the key event unconsumed, so the EditText still handles DEL
        // itself.
        return false
    }

    private fun checkAllInputs() {
        val allExistText = findViewById<EditText>(R.id.number1ET).text.isNotEmpty()
                && findViewById<EditText>(R.id.number2ET).text.isNotEmpty()
                && findViewById<EditText>(R.id.number3ET).text.isNotEmpty()
                && findViewById<EditText>(R.id.number4ET).text.isNotEmpty()
                && findViewById<EditText>(R.id.number5ET).text.isNotEmpty()

        isAllInputFilled.invoke(allExistText)

        // For example, fields holding 4, 0, 9, 1 and 2 give the pin "40912"; with any field empty
        // no pin is sent, and only false goes to isAllInputFilled.
        if (allExistText) {
            val pin = "${findViewById<EditText>(R.id.number1ET).text}" +
                    "${findViewById<EditText>(R.id.number2ET).text}" +
                    "${findViewById<EditText>(R.id.number3ET).text}" +
                    "${findViewById<EditText>(R.id.number4ET).text}" +
                    "${findViewById<EditText>(R.id.number5ET).text}"
            pinChanged.invoke(pin)
        }
    }
}
