// Stand-in for the host platform's API: only what the flat-files plug-in calls.
package org.jkiss.dbeaver.ui.dialogs.connection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.ui.UIUtils;

/**
 * A driver's main page in the host's connection dialog.
 */
public abstract class ConnectionPageAbstract extends DialogPage {
    protected static final String[] GROUP_URL_ARR = {"url"};
    protected static final String[] GROUP_CONNECTION_ARR = {"connection"};

    protected Button typeURLRadio;
    protected Button typeManualRadio;

    private IConnectionPageSite site;
    private final Map<String, List<Control>> controlGroups = new HashMap<>();

    public IConnectionPageSite getSite() {
        return site;
    }

    public void setSite(IConnectionPageSite site) {
        this.site = site;
    }

    public abstract boolean isComplete();

    protected boolean isHideNonApplicableControls() {
        return false;
    }

    protected boolean supportsDriverSubstitution() {
        return true;
    }

    /**
     * A row with the Manual and URL radios; the listener hears both, then the dialog's buttons are
     * updated.
     */
    protected void createConnectionModeSwitcher(Composite parent, SelectionListener listener) {
        UIUtils.createControlLabel(parent, "Connect by");
        Composite modeGroup = new Composite(parent, SWT.NONE);
        modeGroup.setLayout(new RowLayout());
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = ((GridLayout) parent.getLayout()).numColumns - 1;
        modeGroup.setLayoutData(gd);
        typeManualRadio = new Button(modeGroup, SWT.RADIO);
        typeManualRadio.setText("Manual");
        typeManualRadio.setSelection(true);
        typeURLRadio = new Button(modeGroup, SWT.RADIO);
        typeURLRadio.setText("URL");
        for (Button radio : new Button[]{typeManualRadio, typeURLRadio}) {
            radio.addSelectionListener(listener);
            radio.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> getSite().updateButtons()));
        }
    }

    protected void addControlToGroup(String group, Control[] controls) {
        controlGroups.computeIfAbsent(group, g -> new ArrayList<>()).addAll(List.of(controls));
    }

    /**
     * Selects the mode's radio and shows the controls of its groups; the other mode's controls are
     * hidden, or only disabled when the page keeps non-applicable controls.
     */
    protected void setupConnectionModeSelection(boolean useURL, String[] urlGroups, String[] connectionGroups) {
        typeURLRadio.setSelection(useURL);
        typeManualRadio.setSelection(!useURL);
        for (String group : urlGroups) {
            showGroup(group, useURL);
        }
        for (String group : connectionGroups) {
            showGroup(group, !useURL);
        }
        typeURLRadio.getShell().layout(true, true);
    }

    private void showGroup(String group, boolean show) {
        for (Control control : controlGroups.getOrDefault(group, List.of())) {
            if (isHideNonApplicableControls()) {
                control.setVisible(show);
                if (control.getLayoutData() instanceof GridData gd) {
                    gd.exclude = !show;
                }
            } else {
                control.setEnabled(show);
            }
        }
    }

    /**
     * The host rebuilds the URL from the driver's template; drivers here have none, so the text
     * stays as the user typed it.
     */
    protected void updateUrl(Text urlText) {
    }

    /**
     * The host's driver panel: which driver the connection uses.
     */
    protected void createDriverPanel(Composite parent) {
        UIUtils.createInfoLabel(parent, "Driver: " + getSite().getDriver().getReference());
    }

    /**
     * The host loads its common settings here; the stand-in has none.
     */
    public void loadSettings() {
    }

    /**
     * The host saves its common settings here; the stand-in has none.
     */
    public void saveSettings(DBPDataSourceContainer dataSource) {
    }
}
