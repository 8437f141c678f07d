/*
 * Marker class whose annotation records an app Glide extension for Glide's annotation processor.
 */
package com.bumptech.glide.annotation.compiler;

@Index(
extensions = "com.bratatro.yue.business.utilitie.MyGlideAppExtension"
)
public class GlideIndexer_GlideExtension_com_bratatro_yue_business_utilitie_MyGlideAppExtension {
}
