package mobi.welrano.accelerator.apiplus.api.request;

import java.util.ArrayList;

import java.util.HashMap;

import java.util.List;

import java.io.Serializable;

public class RecommonGamdPushRecordBean implements Serializable {
    private long pushTime;
    private List<Integer> gamePushRecordList;
    private HashMap<Integer,Integer> accCountRecord;

    public HashMap<Integer,Integer> getAccCountRecord() {
        return accCountRecord;
    }

    public List<Integer> getGamePushRecordList() {
        return gamePushRecordList;
    }

    public long getPushTime() {
        return pushTime;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    public void setGamePushRecordList(List<Integer> gamePushRecordList) {
        this.gamePushRecordList = gamePushRecordList;
    }

    public void setAccCountRecord(HashMap<Integer,Integer> accCountRecord) {
        this.accCountRecord = accCountRecord;
    }
}
