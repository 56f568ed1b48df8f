package ir.lorleria.app.ui.screens.archive

import ir.lorleria.app.core.archive.ArchivePreset

/**
 * Forwards the chosen preset unchanged to setPreset on every call.
 */
private class PresetSetter(private val viewModel: ArchiveViewModel) : (ArchivePreset) -> Unit {
    override fun invoke(preset: ArchivePreset) {
        viewModel.setPreset(preset)
    }
}
