/*
 * Plain data holder for one document: each private field is reached only through its setter or
 * getter, which store and return the value as given, with no checks, copies or conversions. Ints
 * start at 0 and objects at null until set, so readers must allow for null text and lists. The two
 * lists attach the approval steps (OaDocProcessInfo) and the receivers' accept-and-reply rows
 * (UserAcceptAndReplyInfo) to this one document.
 */
package com.dalrilio.official.bean;

import java.util.List;

/**
 * One official document (gongwen): title, content, sender, receivers, papers and state, with its
 * approval process and who accepted and replied.
 */
public class DocBean {
    private int doctype;
    private int infoId;
    private String title;
    private String orgName;
    private int doc_orgid;
    /**
     * Receiver text is one String. The ids of the receiving organisations and users are kept apart
     * in sendto_orgids and sendto_userids, each also a single String that this class never splits.
     */
    private String sendto;
    private String content;
    /**
     * Times here and in sendtime are kept as text exactly as set; nothing in this class parses or
     * formats them.
     */
    private String doctime;
    /**
     * The papers fields go together as a numeric type code plus a number and a source held as
     * text; nothing here checks that they agree.
     */
    private int papers_type;
    private String papers_number;
    private String papers_src;
    private String sendto_orgids;
    private String sendto_userids;
    private int orgId;
    /**
     * The document id is a String, while doc_orgid and orgId are ints; compare ids with equals,
     * not ==.
     */
    private String id;
    private String sendtime;
    /**
     * status is an int code and state is a String; they are separate fields, and neither setter
     * changes the other.
     */
    private int status;
    private String reportId;
    private String sender;
    private String receiver;
    private String state;
    /**
     * The list setters store the caller's list reference itself, so later changes to that list
     * show through this bean. They also accept null.
     */
    private List<OaDocProcessInfo> processList;
    private List<UserAcceptAndReplyInfo> acceptReplyList;

    public void setDoctype(int doctype) {
        this.doctype = doctype;
    }

    public void setInfoId(int infoId) {
        this.infoId = infoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public int getDoc_orgid() {
        return doc_orgid;
    }

    public void setDoc_orgid(int doc_orgid) {
        this.doc_orgid = doc_orgid;
    }

    public String getSendto() {
        return sendto;
    }

    public void setSendto(String sendto) {
        this.sendto = sendto;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDoctime() {
        return doctime;
    }

    public void setDoctime(String doctime) {
        this.doctime = doctime;
    }

    public int getPapers_type() {
        return papers_type;
    }

    public void setPapers_type(int papers_type) {
        this.papers_type = papers_type;
    }

    public String getPapers_number() {
        return papers_number;
    }

    public void setPapers_number(String papers_number) {
        this.papers_number = papers_number;
    }

    public String getPapers_src() {
        return papers_src;
    }

    public void setPapers_src(String papers_src) {
        this.papers_src = papers_src;
    }

    public String getSendto_orgids() {
        return sendto_orgids;
    }

    public void setSendto_orgids(String sendto_orgids) {
        this.sendto_orgids = sendto_orgids;
    }

    public String getSendto_userids() {
        return sendto_userids;
    }

    public void setSendto_userids(String sendto_userids) {
        this.sendto_userids = sendto_userids;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSendtime() {
        return sendtime;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setProcessList(List<OaDocProcessInfo> processList) {
        this.processList = processList;
    }

    public List<UserAcceptAndReplyInfo> getAcceptReplyList() {
        return acceptReplyList;
    }

    public void setAcceptReplyList(List<UserAcceptAndReplyInfo> acceptReplyList) {
        this.acceptReplyList = acceptReplyList;
    }
}
