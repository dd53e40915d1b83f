/*
 * A read-only apartment record whose identity depends on addressId alone.
 */
package com.taltevo.rest.address;

public class ApartmentDTO {

    private Long familyId;
    private Long addressId;
    private String apartmentName;

    public Long getFamilyId() {
        return familyId;
    }

    public Long getAddressId() {
        return addressId;
    }

    public String getApartmentName() {
        return apartmentName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Because this uses instanceof, a subclass instance can also compare equal.
        if (!(o instanceof ApartmentDTO)) {
            return false;
        }
        Long other = ((ApartmentDTO) o).addressId;
        // Only addressId counts here. Two records with addressId 5 but different names are equal,
        // and two null ids match each other.
        return addressId == null ? other == null : addressId.equals(other);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null id maps to 0, so equal records share a hash.
        return addressId == null ? 0 : addressId.hashCode();
    }
}
