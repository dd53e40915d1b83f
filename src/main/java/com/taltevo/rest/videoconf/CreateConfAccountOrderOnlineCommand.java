/*
 * Order request for conference accounts bought online, covering enterprise, channel, quantity,
 * period, amount, invoice flag, capacity, type and contact details, all settable only. With no
 * getters, it is read only through its fields, as StringHelper.toJsonString does through Gson,
 * which leaves fields still null out of the JSON.
 */
package com.taltevo.rest.videoconf;

import java.math.BigDecimal;

public class CreateConfAccountOrderOnlineCommand {

    private Long enterpriseId;
    private String enterpriseName;
    private Byte buyChannel;
    private Integer quantity;
    private Integer period;
    private BigDecimal amount;
    private Byte invoiceReqFlag;
    /**
     * Byte, like ConfCategoryDTO.getConfCapacity, so that value passes over without conversion.
     */
    private Byte confCapacity;
    /**
     * Byte here but Integer in ConfAccountDTO; Integer.byteValue narrows, so 300 becomes 44.
     */
    private Byte confType;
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

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setInvoiceReqFlag(Byte invoiceReqFlag) {
        this.invoiceReqFlag = invoiceReqFlag;
    }

    public void setConfCapacity(Byte confCapacity) {
        this.confCapacity = confCapacity;
    }

    public void setConfType(Byte confType) {
        this.confType = confType;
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
