/*
 * Holds a friend's user name and remark, a nullable agreement flag and an int request code. The
 * class has plain getters and setters.
 */
package com.drateza.loc.bean.eventbus;

public class ReplyAskForFriendLocationMsg {
    private String friendUserName;
    private String friendRemark;
    /**
     * Boxed Boolean, so it can be null apart from true and false; unboxing a null value throws
     * NullPointerException.
     */
    private Boolean agreement;
    /**
     * Primitive int, so it reads 0 until setRequestCode is called.
     */
    private int requestCode;


    public String getFriendUserName() {
        return friendUserName;
    }

    public void setFriendUserName(String friendUserName) {
        this.friendUserName = friendUserName;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    public void setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
    }

    public Boolean getAgreement() {
        return agreement;
    }

    public void setAgreement(Boolean agreement) {
        this.agreement = agreement;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * Equality and the hash use friendUserName only; remark, agreement and requestCode are
     * ignored. friendUserName on this instance must be non-null, or equals throws
     * NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass instead of using instanceof means a subclass instance never equals a
        // base instance.
        if (o == null || getClass() != o.getClass()) return false;

        ReplyAskForFriendLocationMsg that = (ReplyAskForFriendLocationMsg) o;

        // For example, two messages for the user name "a" with agreement true and false compare
        // equal, so a HashSet keeps only the first one added.
        return friendUserName.equals(that.friendUserName);

    }

    @Override
    public int hashCode() {
        // A null friendUserName makes this method throw NullPointerException as well.
        return friendUserName.hashCode();
    }
    @Override
    public String toString() {
        // Prints every field, including those equals ignores, so two equal messages can print
        // differently.
        return "ReplyAskForFriendLocationMsg{" +
                "friendUserName='" + friendUserName + '\'' +
                ", friendRemark='" + friendRemark + '\'' +
                ", agreement=" + agreement +
                ", requestCode=" + requestCode +
                '}';
    }
}
