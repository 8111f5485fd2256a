package app.render.effects

import app.render.SurfaceRenderer

/** A renderer that draws camera input through an effect. */
class EffectsRenderer : SurfaceRenderer()
