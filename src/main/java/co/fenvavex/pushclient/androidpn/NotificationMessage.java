/*
 * Extends a Smack message with a notification payload made of integer ids, a data id, content, a
 * time stamp and a message type. Each constructor fixes the type for one kind of exchange. toXML
 * uses that type to decide which child elements go into the new-mail element and which label goes
 * into the to attribute. NotificationMessageProvider builds instances with the no-argument
 * constructor and setters when it parses incoming packets.
 */
package co.fenvavex.pushclient.androidpn;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;
import org.velsalia.packet.Messages;

public class NotificationMessage extends Message {
    private int mcid;
    private int disid;
    private int tobid;
    private String phoneTypes;
    /**
     * Drives toXML; every constructor sets it, so it is non-null unless a caller passes null to
     * setMsgType.
     */
    private Messages.Type msgtype;

    public String getPhoneTypes() {
        return phoneTypes;
    }

    public void setPhoneTypes(String phoneTypes) {
        this.phoneTypes = phoneTypes;
    }

    public Messages.Type getMsgType() {
        return msgtype;
    }

    public void setMsgType(Messages.Type msgtype) {
        this.msgtype = msgtype;
    }

    private String dataid;
    private String content;
    /**
     * Set only by the receipt constructor and setTime; toXML writes it only when it is non-null.
     */
    private String time;
    private int gtype, themeid;

    public NotificationMessage() {
        super();
        // error is a placeholder until a parsed type element replaces it; a packet without a type
        // element stays error.
        msgtype = Messages.Type.error;
    }

    // 点对点消息回执
    public NotificationMessage(int mcid, String dataid) {
        super();
        // Stamps the receipt with the device clock in the default time zone, using the same
        // pattern as Constants.getNowDataTime.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = sdf.format(new Date());
        this.mcid = mcid;
        this.dataid = dataid;
        this.time = dateString;
        msgtype = Messages.Type.normal;
    }

    public NotificationMessage(int mcid, String dataid, String content) {
        super();
        this.content = content;
        this.mcid = mcid;
        this.dataid = dataid;
        // groupstate is the one type set by a constructor for which toXML writes both content and
        // dataid.
        msgtype = Messages.Type.groupstate;
    }

    public NotificationMessage(String content, Messages.Type type) {
        super();
        this.content = content;
        this.msgtype = type;
    }

    // 群主推送
    public NotificationMessage(String content, int mcid, int tobid, int themeid, int gtype,
            int disid) {
        super();
        this.content = content;
        this.mcid = mcid;
        this.tobid = tobid;
        this.themeid = themeid;
        this.gtype = gtype;
        this.disid = disid;
        msgtype = Messages.Type.groupchat;
    }

    // 点对点推送
    public NotificationMessage(String content, int mcid) {
        super();
        this.content = content;
        this.mcid = mcid;
        msgtype = Messages.Type.headline;
    }

    public String getDataid() {
        return dataid;
    }

    public void setDataid(String dataid) {
        this.dataid = dataid;
    }

    public int getMcid() {
        return mcid;
    }

    public void setMcid(int mcid) {
        this.mcid = mcid;
    }

    public int getTobid() {
        return tobid;
    }

    public void setTobid(int tobid) {
        this.tobid = tobid;
    }

    public int getThemeid() {
        return themeid;
    }

    public void setThemeid(int themeid) {
        this.themeid = themeid;
    }

    public int getGtype() {
        return gtype;
    }

    public void setGtype(int gtype) {
        this.gtype = gtype;
    }

    public int getDisid() {
        return disid;
    }

    public void setDisid(int disid) {
        this.disid = disid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<message");
        // The to attribute, when present, is a fixed label for the type rather than the address
        // from getTo; types other than groupchat, headline and normal get no to attribute even
        // when getTo is set.
        if (getTo() != null) {
            switch (msgtype) {
                case groupchat:
                    buf.append(" to=\"").append("XMPP群主推送").append("\"");
                    break;
                case headline:
                    buf.append(" to=\"").append("XMPP点对点推送").append("\"");
                    break;
                case normal:
                    buf.append(" to=\"").append("XMPP群主_点对点消息回执").append("\"");
                    break;
                default:
                    break;
            }
        }
        buf.append(">");
        buf.append("<new-mail xmlns=\"").append("google:mail:notify").append("\">");
        // Zero counts as unset, so an mcid of 0 is never written, and a parser reading the message
        // back gets its default of 0 anyway.
        if (mcid != 0)
            buf.append("<mcid>" + this.getMcid() + "</mcid>");
        if (msgtype == Messages.Type.groupchat)
            buf.append("<tobid>" + this.getTobid() + "</tobid>");
        if (msgtype == Messages.Type.groupchat)
            buf.append("<themeid>" + this.getThemeid() + "</themeid>");
        // Content is XML-escaped: a headline with mcid 5 and content a<b writes mcid 5, content
        // a&lt;b and gtype 0, then phonetypes and type.
        if (msgtype == Messages.Type.groupchat || msgtype == Messages.Type.headline
                || msgtype == Messages.Type.chat || msgtype == Messages.Type.state
                || msgtype == Messages.Type.grouplist || msgtype == Messages.Type.groupstate
                || msgtype == Messages.Type.groupmsgcount || msgtype == Messages.Type.platform)
            buf.append("<content>").append(StringUtils.escapeForXML(this.getContent()))
                    .append("</content>");
        if (msgtype == Messages.Type.groupchat || msgtype == Messages.Type.headline)
            buf.append("<gtype>" + this.getGtype() + "</gtype>");
        if (msgtype == Messages.Type.normal || msgtype == Messages.Type.chat
                || msgtype == Messages.Type.groupstate)
            buf.append("<dataid>").append(StringUtils.escapeForXML(this.getDataid()))
                    .append("</dataid>");
        if (getTime() != null)
            buf.append("<time>").append(StringUtils.escapeForXML(this.getTime()))
                    .append("</time>");
        // A fixed literal that is the same for every message.
        buf.append("<phonetypes>Android</phonetypes>");
        // Written in the type's string form, which NotificationMessageProvider turns back into the
        // enum with valueOf.
        buf.append("<type>" + msgtype + "</type>");
        buf.append("</new-mail>");
        buf.append("</message>");
        return buf.toString();
    }

    /**
     * Returns only an empty new-mail element in the notify namespace, with none of the fields that
     * toXML writes.
     */
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<new-mail xmlns=\"").append("google:mail:notify").append("\"");
        buf.append("/>");
        return buf.toString();
    }
}
