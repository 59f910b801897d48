/*
 * Serializable profile and running totals for one user. Equality and hash code depend on user_id
 * alone, so two instances with the same id but different names or totals count as equal;
 * ContactsStore.loadUserInfos relies on this when it uses List.contains to drop repeated ids.
 */
package melmera.been;

import java.io.Serializable;

public class UserInfo implements Serializable {

	private long user_id;
	private String name;
	private String avatar;
	private String phone;
	private int sex;
	private int height;
	private int weight;
	private int distance;
	private int duration;
	/**
	 * The accessors getCaclories and setCaclories follow this field's name, so renaming it changes
	 * the bean property that callers see.
	 */
	private int caclories;

	public UserInfo() {
	}

	/**
	 * The id parameter is named uin but is stored in user_id.
	 */
	public UserInfo(long uin, String name, String avatar, String phone, int sex, int height, int weight, int distance, int duration, int caclories) {
		this.user_id = uin;
		this.name = name;
		this.avatar = avatar;
		this.phone = phone;
		this.sex = sex;
		this.height = height;
		this.weight = weight;
		this.distance = distance;
		this.duration = duration;
		this.caclories = caclories;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getCaclories() {
		return caclories;
	}

	public void setCaclories(int caclories) {
		this.caclories = caclories;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// Compares exact classes rather than using instanceof, so an instance of a subclass never
		// equals a plain UserInfo.
		if (o == null || getClass() != o.getClass())
			return false;

		UserInfo userInfo = (UserInfo) o;

		if (user_id != userInfo.user_id)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Folds the high 32 bits into the low 32 with XOR, as Long.hashCode does; for example
		// user_id 1 gives 1, while 0x100000001 gives 0x100000000, which casts to 0.
		return (int) (user_id ^ (user_id >>> 32));
	}
}
