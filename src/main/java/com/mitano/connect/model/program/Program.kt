/*
 * Holds one training programme that Gson fills from JSON keys and that moves between Android
 * components as a Parcelable. writeToParcel and the private Parcel constructor must handle the
 * fields in exactly the same order, because a Parcel is read back in sequence with no field names.
 * Enums go through the Parcel as their names and come back through valueOf. A nullable enum gets
 * an int presence flag before it. Small helpers report whether a planner image or recommended
 * products exist and whether progress counts as complete.
 */
package com.mitano.connect.model.program

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.mitano.connect.enums.Difficulty
import com.mitano.connect.enums.ProgramDurationType
import com.mitano.connect.extensions.isNotNull
import com.mitano.connect.model.image.ImageData
import com.mitano.connect.model.product.Product
import com.mitano.connect.model.response.base.DataList
import com.mitano.connect.model.trainer.TrainerData
import com.mitano.connect.model.workout.WorkoutListResponse

data class Program(
    @SerializedName("id")
    val id: Int,
    @SerializedName("title")
    val title: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("duration")
    val duration: Int,
    @SerializedName("difficulty")
    val difficulty: Difficulty,
    @SerializedName("workouts_count")
    val countOfWorkouts: Int,
    @SerializedName("repeated_count")
    val countOfRepeated: Int,
    @SerializedName("workouts")
    val workouts: WorkoutListResponse?,
    @SerializedName("image")
    val image: ImageData? = null,
    @SerializedName("thumbnail")
    val coverImage: ImageData? = null,
    @SerializedName("trainer")
    val trainerData: TrainerData?,
    @SerializedName("progress")
    val progress: Int,
    @SerializedName("planner")
    val workoutPlanner: ImageData,
    @SerializedName("duration_type")
    val durationType: ProgramDurationType?,
    @SerializedName("products")
    val products: DataList<Product>?
) : Parcelable {

    /**
     * Checks the planner even though it is typed non-null, because Gson sets fields by reflection
     * and can leave it null when the JSON has no such key; true only when both the planner and its
     * image are present.
     */
    fun hasWorkoutPlanner(): Boolean {
        return workoutPlanner.isNotNull() && workoutPlanner.image.isNotNull()
    }

    /**
     * True only when the wrapper, its data and at least one entry all exist; an empty data list
     * gives false.
     */
    fun hasRecommendedProducts(): Boolean {
        return products.isNotNull() && products?.data.isNotNull() && products?.data?.isNotEmpty() == true
    }

    companion object {
        const val KEY_PROGRAM = "key.program"
        const val KEY_WORKOUT_PLANNER = "key.workout.planner"
        @JvmField
        val CREATOR = object : Parcelable.Creator<Program> {
            override fun createFromParcel(parcelIn: Parcel): Program {
                return Program(parcelIn)
            }

            override fun newArray(size: Int): Array<Program?> {
                return arrayOfNulls(size)
            }

        }
    }

    /**
     * Only an exact 100 counts as completed, so 99 gives false.
     */
    val isCompleted: Boolean
        get() = progress == 100

    override fun describeContents() = 0

    override fun writeToParcel(parcelOut: Parcel, flags: Int) = with(parcelOut) {
        writeInt(id)
        writeString(title)
        writeString(description)
        writeInt(duration)
        // Written by name so the constructor can rebuild it with valueOf; a name that matches no
        // constant makes valueOf throw.
        writeString(difficulty.name)
        writeInt(countOfWorkouts)
        writeInt(countOfRepeated)
        writeParcelable(workouts, flags)
        writeParcelable(image, flags)
        writeParcelable(coverImage, flags)
        writeParcelable(trainerData, flags)
        writeInt(progress)
        writeParcelable(workoutPlanner, flags)
        // Presence flag precedes the optional duration type name
        if (durationType.isNotNull()) {
            writeInt(1)
            writeString(durationType?.name)
        } else {
            writeInt(0)
        }
        writeParcelable(products, flags)
    }

    /**
     * Reads every value in the order writeToParcel wrote it. The !! calls throw if a null was
     * written for title, description, difficulty or planner. A presence flag of 0 gives a null
     * durationType, and then no string is read before products.
     */
    private constructor(parcelIn: Parcel) : this(
        parcelIn.readInt(),
        parcelIn.readString()!!,
        parcelIn.readString()!!,
        parcelIn.readInt(),
        Difficulty.valueOf(parcelIn.readString()!!),
        parcelIn.readInt(),
        parcelIn.readInt(),
        parcelIn.readParcelable(Program::class.java.classLoader),
        parcelIn.readParcelable(Program::class.java.classLoader),
        parcelIn.readParcelable(Program::class.java.classLoader),
        parcelIn.readParcelable(Program::class.java.classLoader),
        parcelIn.readInt(),
        parcelIn.readParcelable(Program::class.java.classLoader)!!,
        if (parcelIn.readInt() != 0) ProgramDurationType.valueOf(parcelIn.readString()!!) else null,
        parcelIn.readParcelable(Program::class.java.classLoader)
    )
}
