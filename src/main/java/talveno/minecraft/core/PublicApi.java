package talveno.minecraft.core;

import java.lang.annotation.Documented;

/**
 * Marks a member that programs embedding the terrain view may call.
 */
@Documented
public @interface PublicApi {
}
