/*
 * Groups RunRecord entries under one month label, mounth. monthOffset, minTime and maxTime are set
 * only through their setters and are otherwise 0.
 */
package melmera.sport.lemonrunning.model;

import java.util.ArrayList;
import java.util.List;

import melmera.been.RunRecord;

public class HistoryRecordM {
    private int monthOffset;
    private String mounth;
    private long minTime;
    private long maxTime;
    private List<RunRecord> records;

    public HistoryRecordM(String mounth){
        this.mounth = mounth;
    }

    /**
     * The list is created on the first add, so getRecords returns null until a record is added or
     * setRecords is called; duplicates are kept and no ordering is applied.
     */
    public void addRunRecord(RunRecord runRecord){
        if(records == null){
            records = new ArrayList<>();
        }
        records.add(runRecord);
    }

    public long getMaxTime() {
        return maxTime;
    }

    public long getMinTime() {
        return minTime;
    }

    public int getMonthOffset() {
        return monthOffset;
    }

    public String getMounth() {
        return mounth;
    }

    public List<RunRecord> getRecords() {
        return records;
    }

    public void setMaxTime(long maxTime) {
        this.maxTime = maxTime;
    }

    public void setMinTime(long minTime) {
        this.minTime = minTime;
    }

    public void setMonthOffset(int monthOffset) {
        this.monthOffset = monthOffset;
    }

    public void setMounth(String mounth) {
        this.mounth = mounth;
    }

    /**
     * Replaces the list outright, and later adds go into the list passed here.
     */
    public void setRecords(List<RunRecord> records) {
        this.records = records;
    }
}
