/*
 * Lazily created singleton over two DAOs, one for user profiles and one for contact applications,
 * each taken from its own new DaoSession. Every public instance method is synchronized, so the
 * nested calls from saveApply, loadUserInfos, removeExistingUsers and listApplies re-enter the
 * lock they already hold. Applications are matched to profiles through user_id.
 */
package melmera.store;

import java.util.ArrayList;
import java.util.List;

import melmera.been.ContactsApply;
import melmera.been.UserInfo;
import melmera.dao.ContactsApplyDao;
import melmera.dao.DaoSession;
import melmera.dao.UserInfoDao;
import melmera.sport.lemonrunning.LemonApplication;

public class ContactsStore {

	private static ContactsStore instance = null;
	private UserInfoDao userInfoDao = null;
	private ContactsApplyDao contactsApplyDao = null;
	
	private ContactsStore(){
		DaoSession userSession = LemonApplication.getInstance().getDaoMaster().newSession();
	 	userInfoDao = userSession.getUserInfoDao();
	 	
	 	DaoSession applySession = LemonApplication.getInstance().getDaoMaster().newSession();
		contactsApplyDao = applySession.getContactsApplyDao();
	}
	
	/**
	 * Double-checked creation: the inner null test stops a thread that waited on the lock from
	 * building a second store.
	 */
	public static ContactsStore getInstance(){
		if (instance == null){
			synchronized (ContactsStore.class) {				
				if (instance == null) {
					instance = new ContactsStore();
				}
			}
		}
		
		return instance;
	}
	
	public synchronized UserInfo findUserInfo(long user_id){
		// unique() returns null when no row matches and throws if several do, so user_id must be
		// unique in the profile table.
		UserInfo info = userInfoDao.queryBuilder().where(UserInfoDao.Properties.User_id.eq(user_id)).orderDesc(UserInfoDao.Properties.User_id).unique();
		return info;
	}
	
	public synchronized ContactsApply findApplyByUserId(String user_id){
		return contactsApplyDao.queryBuilder().where(ContactsApplyDao.Properties.User_id.eq(user_id)).orderDesc(ContactsApplyDao.Properties.Id).unique();
	}
	
	public synchronized void saveApply(ContactsApply apply) {
		// If a row for this user exists, its id is copied over so update overwrites that row
		// instead of a second row being added.
		ContactsApply existed = findApplyByUserId(String.valueOf(apply.getUser_id()));
		if (existed != null){
			apply.setId(existed.getId());
			contactsApplyDao.update(apply);
		} else {
			contactsApplyDao.insert(apply);
		}
	}
	
	public synchronized void saveUserInfo(UserInfo info){
		userInfoDao.insertOrReplace(info);
	}
	
	public synchronized void saveUserInfos(List<UserInfo> infos){
		for (UserInfo info : infos){
			saveUserInfo(info);
		}
	}
	
	public synchronized void clearApplies(){
		contactsApplyDao.deleteAll();
	}
	
	/**
	 * Unlike saveApply, there is no user_id lookup here: rows are replaced by primary key only.
	 */
	public synchronized void saveApplies(List<ContactsApply> applies){
		for (ContactsApply apply : applies){
			contactsApplyDao.insertOrReplace(apply);
		}
	}
	
	/**
	 * Keeps input order and one entry per id, with a bare UserInfo holding only the id when no
	 * profile is stored; for example [5, 7, 5] with only 5 stored gives [stored 5, new 7].
	 */
	public synchronized List<UserInfo> loadUserInfos(List<Long> user_ids){
		List<UserInfo> user_infos = new ArrayList<UserInfo>();
		for (Long user_id : user_ids){
			UserInfo info = findUserInfo(user_id);
			if (info == null){
				info = new UserInfo();
				info.setUser_id(user_id);
			}
			
			if (info != null && !user_infos.contains(info))
				user_infos.add(info);
		}
		
		return user_infos;
	}
	
	/**
	 * Changes and returns the caller's list, leaving only ids with no stored profile; walking from
	 * the end lets remove(i) run without shifting indices not yet visited.
	 */
	public synchronized List<Long> removeExistingUsers(List<Long> user_ids){
		for (int i = user_ids.size() - 1; i >= 0; i--){
			UserInfo info = findUserInfo(user_ids.get(i));
			if (info != null)
				user_ids.remove(i);
		}
		
		return user_ids;
	}
	
	public synchronized int countUnread(){
		List<ContactsApply> results = contactsApplyDao.queryBuilder().where(ContactsApplyDao.Properties.IsRead.eq(false)).list();
		return results.size();
	}
	
	/**
	 * Newest id first; an application whose user has no stored profile keeps contactInfo unset.
	 */
	public synchronized List<ContactsApply> listApplies(){
		List<ContactsApply> results = contactsApplyDao.queryBuilder().orderDesc(ContactsApplyDao.Properties.Id).list();
		for (int i = results.size() - 1; i >= 0; i--){
			UserInfo info = findUserInfo(results.get(i).getUser_id());
			if (info != null){
				results.get(i).setContactInfo(info);
			}
		}
		
		return results;
	}
	
}
