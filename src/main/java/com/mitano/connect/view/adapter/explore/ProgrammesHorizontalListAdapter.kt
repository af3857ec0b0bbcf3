/*
 * Shows a fixed list of programs as horizontal cards. Each card is a ProgramHorizontalViewHolder
 * that reports to the given listener. A null list counts as empty through orZero, so no row is
 * ever bound.
 */
package com.mitano.connect.view.adapter.explore

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.mitano.connect.R
import com.mitano.connect.extensions.orZero
import com.mitano.connect.extensions.getViewHolderView
import com.mitano.connect.interfaces.ProgramListener
import com.mitano.connect.model.program.Program
import com.mitano.connect.view.adapter.explore.viewHolder.ProgramHorizontalViewHolder

class ProgrammesHorizontalListAdapter(
    private val programmes: List<Program>?,
    private val programListener: ProgramListener
) : RecyclerView.Adapter<ProgramHorizontalViewHolder>() {

    /**
     * Unlike the search adapter, this passes no third flag to the holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProgramHorizontalViewHolder {
        return ProgramHorizontalViewHolder(
            getViewHolderView(R.layout.explore_program_horizontal_list_item, parent),
            programListener
        )
    }

    override fun getItemCount(): Int {
        return programmes?.size.orZero()
    }

    override fun onBindViewHolder(holder: ProgramHorizontalViewHolder, position: Int) {
        // The position stays in bounds because getItemCount reads the same list.
        programmes?.let {
            holder.bind(it[position])
        }
    }
}
