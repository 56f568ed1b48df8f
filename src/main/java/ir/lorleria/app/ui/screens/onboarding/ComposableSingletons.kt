/*
 * Holds one cached composable lambda that draws the onboarding splash block. A full-width column,
 * padded vertically by Spacing.s6, stacks BrandStage, the app name, a tagline and a greeting,
 * centered horizontally and packed to the top.
 */
package ir.lorleria.app.ui.screens.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import ir.lorleria.app.R
import ir.lorleria.app.ui.theme.Spacing

/**
 * ComposableSingletons class to cache Composable lambdas at the top level.
 */
internal object `ComposableSingletons$OnboardingScreenKt` {
  // Splash content: brand mark, app name, tagline and greeting
  internal val `lambda$-242392911`: @Composable () -> Unit = {
    Column(
      modifier = Modifier.fillMaxWidth().padding(vertical = Spacing.s6),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.CenterHorizontally,
    ) {
      BrandStage()
      // Every gap comes from the shared Spacing scale, so changing that scale also changes this
      // layout.
      Spacer(modifier = Modifier.height(Spacing.s6))
      // Unlike the two texts below, this sets no textAlign, so only the column's horizontal
      // centering places the name.
      Text(
        text = stringResource(R.string.app_name),
        color = MaterialTheme.colorScheme.onSurface,
        style = MaterialTheme.typography.headlineLarge,
      )
      Spacer(modifier = Modifier.height(Spacing.s2))
      // TextAlign.Center keeps the tagline centered line by line when it wraps.
      Text(
        text = stringResource(R.string.onboarding_splash_tagline),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.bodyLarge,
      )
      Spacer(modifier = Modifier.height(Spacing.s4))
      // The greeting uses the primary color, which sets it apart from the onSurface and
      // onSurfaceVariant texts above.
      Text(
        text = stringResource(R.string.onboarding_splash_hello),
        color = MaterialTheme.colorScheme.primary,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.titleMedium,
      )
    }
  }
}
