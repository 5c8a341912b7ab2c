//
// Stand-in for Metrowerks' com.metrowerks.AppletFrame, which no file
// holds and no registry serves, written from its one caller, Life.main.
// It hosts an applet as a standalone program in a frame.
//

package com.metrowerks;

import java.applet.Applet;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Insets;

public class AppletFrame extends Frame {

    private Applet applet;

    private AppletFrame(String title, Applet applet) {
	super(title);
	this.applet = applet;
    }

    //
    // Create the applet named className, initialize and start it, and
    // show it in a frame titled title at the size init() gave it.
    // The applet reads no parameters, so args is not used.
    //

    public static void startApplet(String className, String title, String args[]) {
	Applet applet;
	try {
	    applet = (Applet) Class.forName(className).newInstance();
	} catch (Exception e) {
	    System.err.println("Cannot create applet " + className + ": " + e);
	    return;
	}
	applet.init();
	applet.start();

	AppletFrame frame = new AppletFrame(title, applet);
	frame.add("Center", applet);
	frame.pack();
	frame.show();
    }

    //
    // The frame fits the applet's size and its own insets.  pack() sets
    // this as the inside size, which stays when the window manager's
    // decorations change the insets.
    //

    public Dimension preferredSize() {
	Dimension d = applet.size();
	Insets i = insets();
	return new Dimension(d.width + i.left + i.right, d.height + i.top + i.bottom);
    }

    //
    // Closing the window stops the applet and ends the program.
    //

    public boolean handleEvent(Event e) {
	if (e.id == Event.WINDOW_DESTROY) {
	    applet.stop();
	    System.exit(0);
	}
	return super.handleEvent(e);
    }
}
