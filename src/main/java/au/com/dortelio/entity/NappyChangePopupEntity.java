package au.com.dortelio.entity;

/** A child's daily stats as read for the nappy change popup. */
public class NappyChangePopupEntity extends BaseEntity {
}
