/*
 * Callback interface that receives the Program a user clicked.
 */
package com.mitano.connect.interfaces

import com.mitano.connect.model.program.Program

interface ProgramListener {
    fun onProgramClick(program: Program)
}
