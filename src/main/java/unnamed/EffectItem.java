package unnamed;

/**
 * One colour effect of the effect list: its name and thumb.
 */
public class EffectItem {
    /**
     * Both fields are read by EffectListAdapter: name as the text, thumbRes as a drawable
     * resource.
     */
    final String name;
    final int thumbRes;

    public EffectItem(String name, int thumbRes) {
        this.name = name;
        this.thumbRes = thumbRes;
    }
}
