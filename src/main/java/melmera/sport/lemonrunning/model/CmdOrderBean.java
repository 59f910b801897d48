package melmera.sport.lemonrunning.model;

/**
 * 环信透传消息协议
 */
public class CmdOrderBean {
    /**
     * Values run from 10000 to 10010 and must match the codes the server puts in command payloads.
     */
    public static final int RUN_ROOM_JOIN = 10000;
    public static final int RUN_ROOM_QUIT = 10001;//退出
    public static final int RUN_ROOM_FIRE = 10002;//踢出
    public static final int RUN_ROOM_CREATE = 10003;
    public static final int RUN_ROOM_RUNNING = 10004;
    public static final int RUN_ROOM_COMPLETE = 10005;
    public static final int RUN_ROOM_DEATH = 10006;
    public static final int RUN_ROOM_FINALLY = 10007;//最终结局
    public static final int ROOM_START_THIRTY = 10008;//开始倒计时
    public static final int ROOM_START_FIVE = 10009;//开始倒计时

    public static final int MEDAL_GAIN =10010;

//    类型	int	CmdOrderBean.RUN_ROOM_JOIN
//    房间id	long	房间唯一标识
//    用户id	long	用户唯一标识
//    版本号　int    目前为1
    public int version;
    public int code;
    public String msg;
    public long room_id;
    public long user_id;
    /**
     * Not sent in the payload; ChatMessageListener fills it from the message recipient.
     */
    public String groupId;
    public int [] medal_id_list;

}
