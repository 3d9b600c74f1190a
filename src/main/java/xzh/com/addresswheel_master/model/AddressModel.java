package xzh.com.addresswheel_master.model;

/**
 * Root of the bundled region file (assets/address.txt): {"Result": {...}}.
 */
public class AddressModel {
    public AddressDtailsEntity Result;
}
