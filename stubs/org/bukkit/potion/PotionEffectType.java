// Stands in for the Bukkit API's PotionEffectType: a kind of potion effect.
package org.bukkit.potion;

public class PotionEffectType {

    public static final PotionEffectType SPEED = new PotionEffectType();

    private PotionEffectType() {
    }

    public PotionEffect createEffect(int duration, int amplifier) {
        return new PotionEffect(this, duration, amplifier);
    }
}
