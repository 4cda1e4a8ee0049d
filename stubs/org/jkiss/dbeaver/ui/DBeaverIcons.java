// Stand-in for the host platform's API: only what the flat-files plug-in calls.
// Icons are not shipped: each icon gets a blank placeholder image.
package org.jkiss.dbeaver.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.jkiss.dbeaver.model.DBPImage;

public class DBeaverIcons {
    private static final Map<DBPImage, Image> IMAGES = new HashMap<>();

    public static Image getImage(DBPImage icon) {
        return IMAGES.computeIfAbsent(icon, i -> new Image(Display.getCurrent(), 16, 16));
    }
}
