package ads;

/**
 * Marker interface; it declares no members.
 */
public interface MediaAdapter {
}
