/*
 * Keeps a fixed, non-draggable point at the antipode of a parent point. Registering with the
 * parent lets each parent update re-run update, which copies the parent's existence, negates its
 * vector and passes the change on to dependants. Copying takes two passes: clone makes a blank
 * placeholder and rebuild links it to the copied parent and label, while read restores the same
 * links from saved attributes.
 */
package plotable;

import java.awt.Color;
import java.io.PrintStream;
import java.util.Hashtable;

public class AntipodalPoint extends SpherePoint {

    SpherePoint parent;

    public AntipodalPoint() {
        moveable = false;
    }

    public AntipodalPoint(SpherePoint parent) {
        this();
        this.parent = parent;
        this.parent.register(this);
        // The array is allocated once here because update fills it element by element instead of
        // replacing it.
        vec = new double[3];
        update();
        label = new Label(this);
    }

    public void update() {
        if (!updateNow())
            return;
        setOutOfDate(false);

        exists = parent.exists();
        if (exists) {
            double[] vec = parent.getVector();
            for (int i = 0; i < 3; i++)
                this.vec[i] = -1 * vec[i];
        }

        updateKids();
    }

	/**
	 * decides whether node lies on specified line, used for determining
	 * whether a point coincides with the intersection of two lines.
	 */
	public boolean liesOnLine(AbstractLine line) {
	    return parent.liesOnLine(line);
	}

    @SuppressWarnings("unchecked")
	public void clone(Hashtable map) {
        map.put(this, new AntipodalPoint());
    }

    public void rebuild(Hashtable copies) {
        AntipodalPoint node = (AntipodalPoint) copies.get(this);
        node.fillColor = new Color(this.fillColor.getRed(),
                this.fillColor.getGreen(), this.fillColor.getBlue());
        // The copy's vector starts as zeros and gets its values only when the copy next runs
        // update.
        node.vec = new double[3];
        node.label = (Label) copies.get(this.label);
        node.setDisplay(this.showing);
        node.parent = (SpherePoint) copies.get(this.parent);
        node.parent.register(node);
    }

    public void write(PrintStream out) {
        write(out, this);
        write(out, this.fillColor);
        write(out, "vec", this.vec);
        write(out, "label", this.label);
        write(out, "parent", this.parent);
        write(out, "showing", this.showing);
    }

	public void read(Hashtable objects, Hashtable attributes) {
	    setColor(readColor((String) attributes.get("color")));
	    vec = readVector((String) attributes.get("vec"));
		label = (Label) objects.get(attributes.get("label"));
		parent = (SpherePoint) objects.get(attributes.get("parent"));
		parent.register(this);
		setDisplay(attributes.containsKey("showing"));
	}

}
