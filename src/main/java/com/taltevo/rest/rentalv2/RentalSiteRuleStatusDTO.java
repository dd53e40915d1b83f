package com.taltevo.rest.rentalv2;

/** One bookable unit (an hour, a half day, a day...): its label, price and whether it is open. */
public class RentalSiteRuleStatusDTO {
    private Long id;
    private String timeStep;
    private Double price;
    private Byte status;

    public Long getId() {
        return id;
    }

    public String getTimeStep() {
        return timeStep;
    }

    public Double getPrice() {
        return price;
    }

    public Byte getStatus() {
        return status;
    }
}
