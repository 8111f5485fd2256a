/*
 * A Runnable that holds one target object and an integer type; run() casts the target to the class
 * that type expects and performs one action on it. The actions cover draining a task queue under
 * its lock, binding camera use cases, completing or cancelling pending work, showing the soft
 * keyboard, flushing, and advancing a sheet. A target whose class does not match its type fails
 * with ClassCastException only when run. Any type outside 0 to 12 treats the target as a
 * PendingJob and cancels it.
 */
package app.task

import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import app.browser.home.TextEditorBinder
import com.king.logx.LogX
import java.util.LinkedHashSet
import app.capture.CameraHolder
import app.strictmode.ViolationException
import app.scanner.AnalyzerCallback
import app.scanner.PreviewBinding
import app.store.ValueHolder
import app.options.ConfigBuilder
import app.options.BinderHolder
import app.futures.PendingJob
import app.storage.DatabaseHolder
import app.usecase.CameraSession
import app.usecase.PreviewUseCase
import app.usecase.ResolutionSpec
import app.io.Flusher
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.impl.ImageAnalysisConfig
import app.futures.CompleterCallback

class DispatchTask(private val target: Any, private val type: Int) : Runnable {

    /**
     * The cause becomes the target with type 3, so running this task throws it on whichever thread
     * executes it.
     */
    constructor(message: String, cause: ViolationException) : this(cause, 3)

    override fun run() {
        when (type) {
            0 -> {
                val queue = target as TaskQueue
                synchronized(queue.lock) {
                    if (queue.items.isNotEmpty()) {
                        try {
                            // process runs while queue.lock is held, and the finally clears items
                            // even if process throws, so a failed batch is dropped, not retried on
                            // the next run.
                            queue.process(queue.items)
                        } finally {
                            queue.items.clear()
                        }
                    }
                }
            }
            1 -> {
                val listeners = target as LinkedHashSet<QueueListener>
                for (listener in listeners) {
                    listener.onItemAdded(listener)
                }
            }
            2 -> {
                val holder = target as CameraHolder
                holder.camera.onCameraAccessPrioritiesChanged()
            }
            3 -> {
                val error = target as ViolationException
                // This branch never completes normally; the exception propagates out of run().
                throw error
            }
            4 -> {
                val binding = target as PreviewBinding
                try {
                    // Builds a selector, a preview wired to the PreviewView's surface provider,
                    // and an analysis use case that gets YUV_420_888 frames and keeps only the
                    // latest frame when the analyzer falls behind.
                    val cameraSelector = binding.useCaseFactory.createSelector(ValueHolder(28))
                    val cameraPreview = binding.useCaseFactory.createPreview(ConfigBuilder(6))
                    cameraPreview.setSurfaceProvider(binding.previewView.surfaceProvider)
                    val factory = binding.useCaseFactory
                    val analysisBuilder = ConfigBuilder(4)
                    val options = analysisBuilder.options
                    options.insertOption(ImageAnalysisConfig.OPTION_OUTPUT_IMAGE_FORMAT, ImageAnalysis.OUTPUT_IMAGE_FORMAT_YUV_420_888)
                    options.insertOption(ImageAnalysisConfig.OPTION_BACKPRESSURE_STRATEGY, ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    val analysis = factory.createAnalysis(analysisBuilder)
                    // Every analyzed frame is handed to AnalyzerCallback on binding.executor.
                    analysis.setAnalyzer(binding.executor, AnalyzerCallback(binding))

                    // When a camera is already held, `unbindAll()` runs on the provider before binding
                    // again.
                    binding.camera?.let {
                        binding.cameraFuture.get().unbindAll()
                    }
                    // cameraFuture.get() blocks until the provider is ready; storing the bound
                    // camera lets the next run unbind first.
                    binding.camera = binding.cameraFuture.get().bindToLifecycle(
                        binding.lifecycleOwner,
                        cameraSelector,
                        cameraPreview,
                        analysis
                    )

                    cameraPreview.resolutionInfo()?.let {
                        LogX.d("Preview resolution: ${(it.spec as ResolutionSpec).resolution}")
                    }
                    analysis.resolutionInfo()?.let {
                        LogX.d("ImageAnalysis resolution: ${(it.spec as ResolutionSpec).resolution}")
                    }
                } catch (e: Exception) {
                    LogX.e(e)
                }
            }
            5 -> {
                val helper = target as DatabaseHolder
                (helper.pending as CompleterCallback?)?.let {
                    it.onSuccess(null)
                    helper.pending = null
                }
            }
            6 -> {
                val editText = target as View
                val immService = ContextCompat.getSystemService(
                    editText.context,
                    InputMethodManager::class.java
                )
                // The !! throws if the context yields no InputMethodManager.
                immService!!.showSoftInput(editText, 1)
            }
            7 -> {
                val useCase = target as CameraSession
                // Both fields change under useCase.lock; pendingResult is nulled before deliver,
                // so this path hands a result over at most once.
                synchronized(useCase.lock) {
                    useCase.pendingSession = null

                    useCase.pendingResult?.let {
                        useCase.pendingResult = null
                        useCase.deliver(it)
                    }
                }
            }
            8 -> {
                val group = target as PreviewUseCase
                group.close()
            }
            9 -> {
                val holder = target as BinderHolder
                // only verifies the binder's type
                val editor = holder.binder as TextEditorBinder
            }
            10 -> {
                val writer = target as Flusher
                writer.flush()
            }
            11 -> {
                val helper = target as SheetHolder
                // The sheet is touched only in the checked state; in any other state this task
                // does nothing.
                if (helper.sheet.state == 4) {
                    helper.sheet.invoke(false)
                }
            }
            12 -> {
                val helper = target as SheetOwner
                if (helper.sheet.state == 9) {
                    helper.sheet.finish()
                }
            }
            else -> (target as PendingJob).cancel(true)
        }
    }
}
