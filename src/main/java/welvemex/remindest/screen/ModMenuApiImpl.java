/*
 * Lets Mod Menu open the reminder menu as this mod's config screen, passing its current screen to
 * ReminderMenuScreen as the parent.
 */
package welvemex.remindest.screen;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.minecraft.client.gui.screens.Screen;

public class ModMenuApiImpl implements ModMenuApi {
    @Override
    public ConfigScreenFactory<Screen> getModConfigScreenFactory() {
        return ReminderMenuScreen::new;
    }
}
