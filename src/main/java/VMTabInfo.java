/**
 * Pairs a panel with its tab label and a visibility flag that starts true.
 */
class VMTabInfo {
    public VMPanel        panel;
    String                label;
    boolean               visible;

    public VMTabInfo(VMPanel p, String name) {
        label  = name;
        panel  = p;
        visible = true;
    }
}
