/*
 * Request to extend the period of existing conference accounts, with enterprise, channel, amount,
 * invoice flag, months, account ids and contact details, all settable only.
 * UpdateConfAccountPeriodRestResponse carries a ConfAccountOrderDTO, the same type the online
 * order response carries.
 */
package com.taltevo.rest.videoconf;

import java.math.BigDecimal;
import java.util.List;

public class UpdateConfAccountPeriodCommand {

    private Long enterpriseId;
    private String enterpriseName;
    private Byte buyChannel;
    private BigDecimal amount;
    private Byte invoiceFlag;
    private Integer months;
    private List<Long> accountIds;
    private String mailAddress;
    private String contactor;
    private String mobile;

    public void setEnterpriseId(Long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public void setBuyChannel(Byte buyChannel) {
        this.buyChannel = buyChannel;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setInvoiceFlag(Byte invoiceFlag) {
        this.invoiceFlag = invoiceFlag;
    }

    public void setMonths(Integer months) {
        this.months = months;
    }

    /**
     * Keeps the caller's list itself, not a copy, so ids added or removed later change this
     * request too.
     */
    public void setAccountIds(List<Long> accountIds) {
        this.accountIds = accountIds;
    }

    public void setMailAddress(String mailAddress) {
        this.mailAddress = mailAddress;
    }

    public void setContactor(String contactor) {
        this.contactor = contactor;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
