/*
 * Holds one fan (patient) record parsed from a server response. Every field is a String, including
 * numeric ones such as age and orderNum. When the bean is the top-level response, status and
 * message carry the server's result code and text, which FansDetailLogic checks.
 */
package com.galravex.ppys.fans.bean;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class FanBean implements Serializable{
    private static final long serialVersionUID = 1L;
    /**状态(描述)*/
    public String status;
    /**信息内容*/
    public String message;
    /**昵称*/
    public String nickName;
    /**真实姓名*/
    public String realName;
    /**年*/
    public String birthYear;
    /**月*/
    public String birthMonth;
    /**日*/
    public String birthDay;
    /**追踪天数*/
    public String orderDay;
    /**定单价格*/
    public String orderAmount;
    /**下单次数*/
    public String orderNum;
    /**病患id*/
    public String patientId;
    /**医生id*/
    public String doctorId;
    /**排序码*/
    public String sortLetters;
    /**头像*/
    public String avatar;
    /**性别*/
    public String gender;
    /**年龄*/
    public String age;
}
