/*
 * Carries an event's integer type and message text along with optional payloads: any object, one
 * int, long, String and boolean parameter, and a nested deleteBean holding a group id, a game id
 * and a visibility flag. Only type and message are set by the constructor, and nothing can change
 * them later. The payloads are filled through setters and stay zero, false or null until then.
 */
package mobi.welrano.accelerator.base;

import java.io.Serializable;

public class EventMessage {
    private int type;
    private String message;
    private Object obj;
    private int intParm; //添加int型参数
    private long longParm; //添加long型参数
    private String stringParm; //添加String类型参数
    private boolean booleanParm; //添加boolean类型参数
    private deleteBean deleteBean;

    public EventMessage(int type, String message) {
        this.type = type;
        this.message = message;
    }

    @Override
    public String toString() {
        // Leaves out every payload, so two messages with equal type and message print the same.
        return "type=" + type + "--message= " + message;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public int getIntParm() {
        return intParm;
    }

    public void setIntParm(int intParm) {
        this.intParm = intParm;
    }

    public long getLongParm() {
        return longParm;
    }

    public void setLongParm(long longParm) {
        this.longParm = longParm;
    }

    public String getStringParm() {
        return stringParm;
    }

    public void setStringParm(String stringParm) {
        this.stringParm = stringParm;
    }

    public boolean isBooleanParm() {
        return booleanParm;
    }

    public void setBooleanParm(boolean booleanParm) {
        this.booleanParm = booleanParm;
    }

    public deleteBean getDeleteBean() {
        return deleteBean;
    }

    public void setDeleteBean(deleteBean deleteBean) {
        this.deleteBean = deleteBean;
    }


    public void setObj(Object obj) {
        this.obj = obj;
    }

    public Object getObj() {
        return obj;
    }

    /**
     * Implements Serializable although EventMessage does not, so it can be serialized on its own.
     * Its fields are package-private and can be read directly inside this package.
     */
    public static class deleteBean implements Serializable {
        int group_id;
        int game_id;
        boolean isNotVisible;

        /**
         * All three values are stored as given, with no range checks, and the setters can replace
         * them later.
         */
        public deleteBean(int group_id, int game_id, boolean isNotVisible) {
            this.group_id = group_id;
            this.game_id = game_id;
            this.isNotVisible = isNotVisible;
        }

        public int getGroupId() {
            return group_id;
        }

        public void setGroupId(int group_id) {
            this.group_id = group_id;
        }

        public int getGame_id() {
            return game_id;
        }

        public void setGame_id(int game_id) {
            this.game_id = game_id;
        }

        public boolean getIsNotVisible() {
            return isNotVisible;
        }

        public void setNotVisible(boolean isNotVisible) {
            this.isNotVisible = isNotVisible;
        }
    }
}
