/*
 * Plain data holder for one contact application: the applying user's id, a message, a read flag
 * and a status, plus a UserInfo that ContactsStore.listApplies attaches after loading.
 * ContactsStore.saveApply copies a stored row's id onto a new application with the same user_id,
 * so that row is updated instead of a second one being added.
 */
package melmera.been;

public class ContactsApply {

    /**
     * Boxed so it can be null before the row is stored; ContactsStore.saveApply fills it from an
     * existing row with the same user_id.
     */
    private Long id;
    private long user_id;
    private String message;
    /**
     * Starts false, so a new application is counted by ContactsStore.countUnread until this is set
     * to true.
     */
    private boolean isRead = false;
    
    /*
     * 认证状态。默认0
     */
    private int status = 0;
    /**
     * No constructor sets this; it stays null unless listApplies finds a stored UserInfo for
     * user_id.
     */
    private UserInfo contactInfo;

    public ContactsApply() {
    }

    public ContactsApply(Long id) {
        this.id = id;
    }

    public ContactsApply(Long id, long user_id, String message, boolean isRead, int status) {
        this.id = id;
        this.user_id = user_id;
        this.message = message;
        this.isRead = isRead;
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

	public UserInfo getContactInfo() {
		return contactInfo;
	}

	public void setContactInfo(UserInfo contactInfo) {
		this.contactInfo = contactInfo;
	}

}
