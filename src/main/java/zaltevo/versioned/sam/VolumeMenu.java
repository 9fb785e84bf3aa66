package zaltevo.versioned.sam;

import zaltevo.shared.ActionHandlerRedirector;
import zaltevo.shared.BaseMenu;

/**
 * The array window's volume menu, on which the volume jobs hang their items.
 */
public class VolumeMenu extends BaseMenu
{
    public VolumeMenu(ActionHandlerRedirector redirector)
    {
        super(redirector, SamResource.getString("MENU_VOLUME"), SamResource.getGlobalChar("MENU_VOLUME_MNEMONIC"));
        initMenus();
    }

    protected String getString(String key)
    {
        return SamResource.getString(key);
    }

    protected char getChar(String key)
    {
        return SamResource.getGlobalChar(key);
    }
}
