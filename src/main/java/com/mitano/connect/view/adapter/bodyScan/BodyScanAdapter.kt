/*
 * Shows a list of body scans with one header row followed by swipeable cards that display body-fat
 * and weight and can be opened or deleted. The adapter's own list holds the data; item view types
 * are BodyScanItemType ordinals, so the HEADER entry gets the header layout and every other entry
 * gets a card. Each card decides at bind time whether to show a month label by comparing its date
 * with the item before it. It writes that choice back to the model as showMonthHeader, which
 * addNewData's diff then compares. User actions go out through BodyScanItemListener.
 */
package com.mitano.connect.view.adapter.bodyScan

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.mitano.connect.R
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.BodyScanItemType
import com.mitano.connect.extensions.calculateDiffAndDispatchUpdatesWithClear
import com.mitano.connect.extensions.getViewHolderView
import com.mitano.connect.extensions.orZero
import com.mitano.connect.extensions.removeZeroDecimal
import com.mitano.connect.extensions.roundTo1DecimalOrZero
import com.mitano.connect.model.bodyScan.BodyParameters
import com.mitano.connect.model.bodyScan.BodyScan
import com.mitano.connect.utils.ConvertUtils
import com.mitano.connect.utils.TimeUtils
import com.mitano.connect.utils.alert.AlertDialogManager
import com.mitano.connect.view.ui.swipereveallayout.ViewBinderHelper

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_body_scan.view.*
import kotlinx.android.synthetic.main.item_body_scan_header.view.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class BodyScanAdapter(
    val bodyScanItemListener: BodyScanItemListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts with a single placeholder of type HEADER (id -1), so the header row with its add
     * button shows before any scans arrive.
     */
    private val bodyScanData = mutableListOf(
        BodyScan(-1, BodyParameters(type = BodyScanItemType.HEADER))
    )

    private val pref: CorePreferencesImpl = CorePreferencesImpl.getPreferences()

    /**
     * One instance is shared by all card holders, and onBindViewHolder registers each card's swipe
     * layout with it.
     */
    private val viewBinderHelper = ViewBinderHelper().apply {
        setOpenOnlyOne(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type other than HEADER falls back to the card layout.
        return if (viewType == BodyScanItemType.HEADER.ordinal) {
            BodyScanResultHeaderViewHolder(getViewHolderView(R.layout.item_body_scan_header, parent))
        } else {
            BodyScanResultCardViewHolder(getViewHolderView(R.layout.item_body_scan, parent))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BodyScanResultHeaderViewHolder) {
            holder.bindData()
        } else if (holder is BodyScanResultCardViewHolder) {
            // Registers the swipe layout under the scan id, as a string, before the card content
            // is bound.
            viewBinderHelper.bind(holder.containerView.swipeRevealLayout, bodyScanData[position].id.toString())
            holder.bindData(bodyScanData[position])
        }
    }

    override fun getItemViewType(position: Int): Int {
        return bodyScanData[position].bodyParameters.type.ordinal
    }

    override fun getItemCount(): Int {
        return bodyScanData.size
    }

    fun addNewData(list: List<BodyScan>) {
        // The first lambda matches items by id. The second treats matched items as unchanged when
        // showMonthHeader agrees, and no other field is compared.
        calculateDiffAndDispatchUpdatesWithClear(bodyScanData, list.toMutableList(), { oldItemPosition, newItemPosition ->
            bodyScanData[oldItemPosition].id == list[newItemPosition].id
        }, { oldItemPosition, newItemPosition ->
            bodyScanData[oldItemPosition].showMonthHeader == list[newItemPosition].showMonthHeader
        })
    }

    inner class BodyScanResultHeaderViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindData() {
            containerView.addBtn.onClick {
                bodyScanItemListener.addNewScanAction()
            }
        }
    }

    inner class BodyScanResultCardViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindData(bodyScan: BodyScan) {
            val bodyParameters = bodyScan.bodyParameters
            containerView.bodyFatValueTV.text = bodyParameters.tbfAdj
                .roundTo1DecimalOrZero()
                .removeZeroDecimal()

            containerView.weightValueTV.text = getWeight(bodyParameters.weightKg.orZero())
            // Uses the same preference as getWeight, so the unit label agrees with the number
            // shown.
            containerView.weightUnitTV.text = if (pref.isMeasurementMetric)
                "kg" else "lb"
            // Hidden on every bind so a recycled view does not keep an old month label;
            // initClassDateHeader turns it back on when needed.
            containerView.monthTV.visibility = View.GONE

            // With no createdAt, the date text keeps whatever it held before.
            bodyScan.createdAt?.let {
                containerView.dateTV.text = TimeUtils.convertJalvoZoFormatToDisplay(it)
            }
            initClassDateHeader(bodyScan)

            containerView.cardView.onClick {
                bodyScanItemListener.onResultItemClick(bodyScan)
            }

            containerView.layoutDelete.onClick {
                showDeleteDialog(bodyScan)
            }
        }

        /**
         * Metric shows kilograms rounded to one decimal; otherwise ConvertUtils turns the
         * kilograms into pounds with one decimal.
         */
        private fun getWeight(kgWeight: Float): String {
            return if (pref.isMeasurementMetric) {
                kgWeight.roundTo1DecimalOrZero().removeZeroDecimal()
            } else {
                ConvertUtils.getLbFromKgOneDecim(kgWeight.toDouble()).removeZeroDecimal()
            }
        }

        /**
         * Position 0 is the header, so the two flags together cover every position from 1 up.
         * Position 1 always shows its month. At position 3, for example, the scan is compared with
         * the one at position 2, and the label shows only if their months differ. At NO_POSITION
         * (-1) neither flag holds and the label stays hidden.
         */
        private fun initClassDateHeader(bodyResult: BodyScan) {
            val showAbove = (adapterPosition - 1) >= 1
            val isFirstItem = adapterPosition == 1
            // Set header title
            containerView.monthTV.text = TimeUtils.convertJalvoZoToMonthFormat(bodyResult.createdAt.orZero())
            if (isFirstItem || showAbove) {
                val previousItem = bodyScanData[adapterPosition - 1]
                previousItem?.let {
                    val isSameMonth = TimeUtils.isSameMonth(
                        TimeUtils.parseJalvoZoFormat(it.createdAt.orZero()),
                        TimeUtils.parseJalvoZoFormat(bodyResult.createdAt.orZero())
                    )
                    // Stored on the model so the diff in addNewData sees the header state.
                    bodyResult.showMonthHeader = isFirstItem || !isSameMonth
                    containerView.monthTV.visibility = if (isFirstItem || !isSameMonth) View.VISIBLE else View.GONE
                }
            }
        }

        /**
         * The listener is called only from the dialog's positive button, so dismissing the dialog
         * deletes nothing.
         */
        fun showDeleteDialog(bodyScan: BodyScan) {
            val alertDialogManager = AlertDialogManager()

            alertDialogManager.showDeleteBodyScanAlert(containerView.context, object : AlertDialogManager.PositiveClickListener {
                override fun onPositiveClick() {
                    bodyScanItemListener.onDeleteItemClick(bodyScan)
                }
            })
        }
    }

    /**
     * Receives the header's add tap, a card tap and a confirmed delete.
     */
    interface BodyScanItemListener {
        fun addNewScanAction()
        fun onResultItemClick(bodyScan: BodyScan)
        fun onDeleteItemClick(bodyScan: BodyScan)
    }
}
