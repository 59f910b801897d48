package melmera.sport.lemonrunning.receiver;

/**
 * RunRoom的完整的事件监听器定义
 */
public class RunRoomListener {
	
	 /**
	  * Every method is empty, so a subclass overrides only the events it needs and the rest are
	  * dropped. Names follow the dispatch in RunRoomMessageReceiver, so a new action
	  * needs both a method here and a branch there.
	  */
	 public void onEaseDisconnected() {
		 }

	 public void onRunRoomStartRun(long id) {
	 }
	 
	 public void onEaseConnected() {
		 }

	 public void  onFriendsInfoFetchSuccess() {
		 }

	 public void  onFriendsInfoFetchFail() {
		 }

	 public void  onFriendsContactInvited() {
		 }

	public void  onFriendsContactAgreed() {
		 }

	 public void  onFriendsContactRefused() {
		 }

	 public void  onFriendsContactDeleted() {
		 }

	 public void  onFriendsInvitationAgreed(String userId) {
		 }

	 public void  onFriendsAgreeInvitationFail() {
		 }

	 public void  onMessageReceived() {
		 }

	 public void  onMessageSend() {
		 }

	 public void  onRunRoomDeleted(String groupId) {
		 }

	 public void  onRunRoomOut(String groupId) {
		 }

	 public void  onRunRoomAdd(String groupId, long roomId) {
		 }

	 public void  onOtherRunRoomJoin(String groupId, long roomId ,long userId) {
		 }

	 public void  onOtherRunRoomQuit(String groupId, long roomId, long userId) {
		 }

	 public void  onOtherRunRoomOut(String groupId, long roomId, long userId) {
		 }

	 public void  onRunRoomStart30(String groupId, long roomId) {
		 }

	 public void  onRunRoomStart5(String groupId, long roomId) {
		 }

	 public void  onRunRoomStart(String groupId,long roomId) {
		 }

	 public void  onRunRoomEnd(String groupId ,long roomId) {
		 }

	 public void  onRunRoomDismiss(String groupId ,long roomId) {
		 }

	 public void  onRunRoomDead(String groupId ,long roomId) {
	 }

	 public void onRequestHistoryRecord() {
	 }

	 public void onRoomDetailLast() {
	 }
}
