package net.telverel.harmony;

/**
 * Has no fields or methods, so instances carry only their identity.
 */
public class SfObject {

    //  empty for now

}
