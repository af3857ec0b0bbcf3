/*
 * Robolectric tests of the SDK's models against its database and its service's JSON. One test
 * saves a scan, changes its status and deletes it, and another saves a request list with its
 * nested requests. The third parses a service answer into requests and applies one to a scan.
 * Reads first drop the model from ORMDbCache, so each assertion checks what came back from the
 * table.
 */
package com.jalvozo.sdk.db

import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The SDK's models saved to its database and read back, and read from its service's answers. */
@RunWith(RobolectricTestRunner::class)
class ORMTableTest {

    /** Reads from the database, not from the cache of saved models. */
    private fun readBack(attemptId: String): ModelAvatar? {
        ORMDbCache.getInstance().remove(ModelAvatar::class.java, attemptId)
        return ORMTable.getModel(ModelAvatar::class.java, attemptId)
    }

    @Test
    fun scanSavedChangedAndDeleted() {
        val scan = ModelAvatar.newInstance()
        // The last argument, 1, is what reads back as "1" under MISC_CAPTURE_FRAMES in MiscData.
        scan.set(GenderEnum.F, Length.fromCentimeters("CENTIMETERS", 170.0), Weight.fromKilograms("KILOGRAMS", 65.0), 1)
        // The apostrophe must survive the save and the read unchanged.
        scan.frontSourceFile = "it's front.jpg"
        scan.save()

        val back = readBack(scan.attemptId)!!
        assertEquals(GenderEnum.F, back.getGender())
        assertEquals(170.0, back.getHeight().valueInCm, 0.001)
        assertEquals(65.0, back.getWeight().valueInKg, 0.001)
        assertEquals("it's front.jpg", back.frontSourceFile)
        assertEquals("1", back.MiscData.element.asJsonObject.get(ModelAvatar.MISC_CAPTURE_FRAMES).asString)
        // The scan reads back as Pending although no status was set on it.
        assertEquals(StatusEnum.Pending, back.getStatus())

        back.setStatus(StatusEnum.Completed)
        back.save()
        // Only this scan, now Completed, may match the Status filter, so the list holds exactly
        // its attempt id.
        val completed = ORMTable.getModelList(ModelAvatar::class.java, "Status IN ('Completed')", "")
        assertEquals(listOf(scan.attemptId), completed.map { it.attemptId })

        back.delete()
        // Once deleted, the read from the database gives null.
        assertNull(readBack(scan.attemptId))
    }

    @Test
    fun requestListSavedWithItsRequests() {
        val list = Orm.newModel(ModelAvatarReqList::class.java)
        val request = Orm.newModel(ModelAvatarReq::class.java)
        request.attemptId = "a1"
        request.id = "a1"
        list.body.add(request)
        list.save()
        // Dropping the cached list makes the nested body come from the database.
        ORMDbCache.getInstance().remove(ModelAvatarReqList::class.java, list.id)
        assertEquals(listOf("a1"), ORMTable.getModel(ModelAvatarReqList::class.java, list.id)!!.body.map { it.attemptId })
    }

    @Test
    fun serviceResultsReadAsModels() {
        val answer = JsonObject()
        // The body is a JSON array held as a string, which deserialize must parse into requests.
        answer.addProperty("body", """[{"attemptId":"a1","status":"Completed","height":170,"weight":65,"chest_adj":90.5,"PercentBodyFat":21.5}]""")
        val results = Orm.newModel(ModelAvatarReqList::class.java)
        results.deserialize(answer.toString())

        val result = results.body.single()
        assertEquals("a1", result.attemptId)
        assertEquals(90.5, result.chest_adj, 0.001)
        assertEquals(true, result.isValid)
        val scan = ModelAvatar.newInstance()
        scan.applyResult(result, result.serialize())
        assertEquals(StatusEnum.Completed, scan.getStatus())
        // The answer's PercentBodyFat of 21.5 lands in the scan's PercentBodyFat_adj.
        assertEquals(21.5, scan.PercentBodyFat_adj, 0.001)
    }
}
