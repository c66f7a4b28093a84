/*
 * Carries a salesman's personal-center figures: the counts, the authentication result, the name,
 * the avatar and the recommendation totals. These sit alongside the status and message fields
 * inherited from PPBaseBean. Values go in through the setters and come out through the getters.
 */
package com.galravex.ppys.salesman.bean;

import com.galravex.ppys.hospital.bean.PPBaseBean;

public class SalesmanPersonCenterBean extends PPBaseBean
{
    private static final long serialVersionUID = 1L;
    /**
     * Every value here is held as a String exactly as it was set, including counts and amounts.
     * Nothing in this class converts, checks or defaults a value, so a field that was never set
     * stays null.
     */
    private String cnt;    // 会诊数
    private String cntAuth;    // 认证结果
    private String realName;    // 真实姓名
    private String avatar;    // 头像
    private String recommendedDay;    // 推荐人次
    private String recommendedAmount; // 推荐收益

    public String getCnt()
    {
        return cnt;
    }

    public void setCnt(String cnt)
    {
        this.cnt = cnt;
    }

    public String getCntAuth()
    {
        return cntAuth;
    }

    public void setCntAuth(String cntAuth)
    {
        this.cntAuth = cntAuth;
    }

    public String getRealName()
    {
        return realName;
    }

    public void setRealName(String realName)
    {
        this.realName = realName;
    }

    public String getAvatar()
    {
        return avatar;
    }

    public void setAvatar(String avatar)
    {
        this.avatar = avatar;
    }

    public String getRecommendedDay()
    {
        return recommendedDay;
    }

    public void setRecommendedDay(String recommendedDay)
    {
        this.recommendedDay = recommendedDay;
    }

    public String getRecommendedAmount()
    {
        return recommendedAmount;
    }

    public void setRecommendedAmount(String recommendedAmount)
    {
        this.recommendedAmount = recommendedAmount;
    }

    @Override
    public String toString()
    {
        // Lists only the six fields declared in this class and leaves out the inherited status and
        // message. A field that was never set prints as "null".
        return "SalesmanPersonCenterBean [cnt=" + cnt + ", cntAuth=" + cntAuth
                + ", realName=" + realName + ", avatar=" + avatar
                + ", recommendedDay=" + recommendedDay + ", recommendedAmount="
                + recommendedAmount + "]";
    }
}
