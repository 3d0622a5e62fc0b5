package unnamed;

/** Told by AdLoader when a banner ad arrives or fails. */
public interface AdListener {

    /**
     * The loader comes as Object, so a listener casts it to use it.
     */
    void vservAdReceived(Object adLoader);

    void vservAdFailed(Object adLoader);
}
