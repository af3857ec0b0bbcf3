/*
 * Parses a list of Breakdown items from "data" and derives equipment text from them.
 * getUniqueEquipmentList merges every item's equipment names into a set. getAllEquipments joins
 * the non-empty names with newlines. hasEquipments checks whether that text has any non-whitespace
 * content.
 */
package com.mitano.connect.model.response;

import com.google.gson.annotations.SerializedName;
import com.mitano.connect.model.breakdown.Breakdown;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BreakdownResponse {

    @SerializedName("data")
    private List<Breakdown> breakdownList;

    public BreakdownResponse(List<Breakdown> breakdownList) {
        this.breakdownList = breakdownList;
    }

    public String getAllEquipments() {
        StringBuilder sb = new StringBuilder();
        // HashSet order is not fixed. For ["Bar", "", "Mat", "Bar"] the set is {"Bar", "", "Mat"},
        // and the result is "Bar\nMat" or "Mat\nBar".
        for(String str : getUniqueEquipmentList()){
            if(str.length() > 0){
                sb.append(str + "\n");
            }
        }
        if(sb.length() > 0) {
            sb = new StringBuilder(removeLastNewLineSymbol(sb.toString()));
        }
        return sb.toString();
    }

    public Set<String> getUniqueEquipmentList(){
        List<String> equipmentListWithDuplicates = new ArrayList<>();
        for(Breakdown breakdown : breakdownList){
            equipmentListWithDuplicates.addAll(breakdown.getListEquipment());
        }
        return new HashSet<>(equipmentListWithDuplicates);
    }

    /**
     * Drops the last character, which is the trailing newline added by the loop. It is called only
     * when the text is non-empty.
     */
    private String removeLastNewLineSymbol(String text){
        return text.substring(0, text.length() - 1);
    }

    public boolean hasEquipments(){
        return getAllEquipments().trim().length() > 0;
    }

    public List<Breakdown> getBreakdownList() {
        return breakdownList;
    }

    public void setBreakdownList(List<Breakdown> breakdownList) {
        this.breakdownList = breakdownList;
    }
}
