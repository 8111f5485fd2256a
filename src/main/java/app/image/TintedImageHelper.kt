/*
 * Serves several unrelated jobs through three shared fields, target, index and data, whose meaning
 * depends on which constructor built the object. The jobs are an ImageView to tint and style, an
 * interceptor list with a position in a chain, a growing key-value array, and a log record with an
 * event builder to encode. Each method casts the fields to the types it needs, so calling a method
 * on an object built for a different job fails with ClassCastException. proceed makes a new
 * instance one position further along for each step, while put changes target and index in place.
 */
package app.image

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat
import app.chain.ChainInterceptor
import app.json.JsonEncoderBuilder
import app.json.JsonValueWriter
import app.logging.BinaryEncoderBuilder
import app.logging.DrawableLoader
import app.logging.LogEncoderConfig
import app.logging.LogEvent
import app.logging.LogEventBuilder
import app.logging.LogEventWrapper
import app.logging.ValueEncoder
import app.options.OptionValue
import app.records.LogRecord
import app.scheduling.UploadRunner
import app.styles.StyleableAttrs
import app.task.Task
import app.tint.DrawableFixes
import app.tint.DrawableTinter
import app.tint.StyledAttributes
import app.tint.TintSpec
import app.transport.TransportTarget
import com.bumptech.glide.manager.LifecycleListener
import java.io.IOException
import java.io.StringWriter
import java.io.UnsupportedEncodingException
import java.util.ArrayList

class TintedImageHelper : Task {
    var target: Any? = null
    var index = 0
    var data: Any? = null

    /**
     * Starts an empty key-value table of 8 slots, enough for four entries before put has to grow
     * it.
     */
    constructor() {
        target = arrayOfNulls<Any>(8)
        index = 0
    }

    constructor(
        record: LogRecord?,
        port: Int
    ) {
        // data holds the event builder that toBytes sets up, and target is the record that
        // receives the finished event.
        data = LogEventBuilder()
        target = record
        LogEncoderConfig.ensureInitialized()
        index = port
    }

    /**
     * One link of an interceptor chain: scheme is the interceptor list, and accessMode is the
     * position of the interceptor this link calls next.
     */
    constructor(scheme: ArrayList<*>?, task: LifecycleListener?, accessMode: Int) {
        target = task
        data = scheme
        index = accessMode
    }

    /**
     * data is not set here, so applyTint only tints once data holds a TintSpec.
     */
    constructor(imageView: ImageView?) {
        index = 0
        target = imageView
    }

    constructor(
        input: String,
        text: String,
        url: String,
        source: String,
        port: Int
    ) {
        target = text
        data = source
        index = port
    }

    constructor(mode: Int)

    /**
     * Runs DrawableFixes on the current drawable, then tints it with the TintSpec in data against
     * the view's current drawable state. Nothing happens when the view has no drawable.
     */
    fun applyTint() {
        val currentView = target as ImageView
        val drawable = currentView.drawable
        if (drawable != null) {
            DrawableFixes.fixDrawable(drawable)
        }
        if (drawable != null) {
            val tintList = data as TintSpec?
            if (tintList != null) {
                DrawableTinter.tintDrawable(
                    drawable, tintList,
                    currentView.drawableState
                )
            }
        }
    }

    /**
     * Reads the ImageView styleable from attrs and defStyleAttr. If the view has no drawable yet,
     * it loads and sets the resource at index 1. It then applies the tint list at index 2 and the
     * tint mode at index 3, each only when that attribute is present.
     */
    fun applyAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        val currentView = target as ImageView
        val context: Context = currentView.context
        val t = StyleableAttrs.imageView
        val a = StyledAttributes.obtain(context, attrs, t, defStyleAttr)
        // Hands the attribute data to the view before the finally block recycles the TypedArray it
        // reads from.
        ViewCompat.saveAttributeDataForStyleable(
            currentView,
            currentView.context, t, attrs, a.typedArray, defStyleAttr, 0
        )
        try {
            var imageDrawable = currentView.drawable
            val typedArray: TypedArray = a.typedArray
            if (imageDrawable == null) {
                // -1 marks an absent attribute, so no load is attempted when no source drawable is
                // given.
                val id = typedArray.getResourceId(1, -1)
                if (id != -1) {
                    imageDrawable = DrawableLoader.load(currentView.context, id)
                    if (imageDrawable != null) {
                        currentView.setImageDrawable(imageDrawable)
                    }
                }
            }
            if (imageDrawable != null) {
                DrawableFixes.fixDrawable(imageDrawable)
            }
            if (typedArray.hasValue(2)) {
                ImageViewCompat.setImageTintList(
                    currentView,
                    a.getColorStateList(2)
                )
            }
            if (typedArray.hasValue(3)) {
                ImageViewCompat.setImageTintMode(
                    currentView, DrawableFixes.parseTintMode(
                        typedArray.getInt(3, -1), null
                    )
                )
            }
        } finally {
            // Runs even when loading or tinting throws, so the styled attributes are always
            // released.
            a.recycle()
        }
    }

    /**
     * Calls the interceptor at index with a new link whose index is one higher, and that link
     * takes the task passed in as its target. Each interceptor moves the chain on by calling
     * proceed on the link it receives. With a list of 3 and index 3, the call returns without
     * doing anything.
     */
    fun proceed(task: LifecycleListener?) {
        val interceptors = data as ArrayList<*>
        val nextIndex = index
        if (nextIndex >= interceptors.size) {
            return
        }
        val newChain = TintedImageHelper(interceptors, task, nextIndex + 1)
        // Call the next interceptor in the chain.
        (interceptors[nextIndex] as ChainInterceptor).intercept(newChain)
    }

    /**
     * Appends one entry with the key at slot 2*index and the value at 2*index+1. Existing keys are
     * not searched, so putting the same key twice stores two entries.
     */
    @Suppress("UNCHECKED_CAST")
    fun put(key: String?, value: OptionValue?) {
        val requiredCapacity = index + 1

        var table = target as Array<Any?>
        val t = table.size

        // Keys and values are stored side by side, so two slots per entry are needed
        var minCapacity = requiredCapacity + requiredCapacity
        if (minCapacity > t) {
            // A negative value means requiredCapacity doubled past Int.MAX_VALUE.
            if (minCapacity < 0) {
                throw AssertionError("cannot store more than MAX_VALUE elements")
            }
            // Grows by half plus one; for example, 8 slots with index 4 need 10, and 8+4+1 gives
            // 13.
            var newCapacity = t + (t shr 1) + 1
            if (newCapacity < minCapacity) {
                // When half-growth still falls short, doubling the highest bit of minCapacity-1
                // gives the next power of two at or above minCapacity. For example, 20 becomes 19,
                // then 16, then 32.
                minCapacity--
                val highestOneBit = Integer.highestOneBit(minCapacity)
                newCapacity = highestOneBit + highestOneBit
            }
            // An overflowed negative capacity is clamped to Int.MAX_VALUE.
            target = table.copyOf(if (newCapacity < 0) Int.MAX_VALUE else newCapacity)
        }

        table = target as Array<Any?>
        val index2 = 2 * index
        table[index2] = key
        table[index2 + 1] = value
        index++
    }

    /**
     * Format 0 marks the builder as JSON and any other value as binary. The method clears
     * reported, attaches a new LogEvent built from the builder to the record, and encodes the
     * record with the encoders that LogEncoderConfig registers.
     */
    @Suppress("UNCHECKED_CAST")
    fun toBytes(format: Int): ByteArray {
        val operationTask = data as LogEventBuilder
        operationTask.jsonFormat = format == 0
        operationTask.reported = false
        val event = LogEvent(operationTask)
        val record = target as LogRecord
        record.event = event

        try {
            LogEncoderConfig.ensureInitialized()
            val config = LogEncoderConfig.instance
            if (format != 0) {
                // Binary encoding
                val wrapper = LogEventWrapper(record)
                val encoderBuilder = BinaryEncoderBuilder()
                // Empty maps are passed to configure so it can register encoders. They are then
                // copied into a second builder that does the encoding, which keeps the encoding
                // maps separate from the ones configure filled.
                encoderBuilder.objectEncoders = HashMap<Any?, Any?>()
                encoderBuilder.valueEncoders = HashMap<Any?, Any?>()
                encoderBuilder.fallbackEncoder = BinaryEncoderBuilder.defaultFallback
                config.configure(encoderBuilder)
                val objectEncoders = HashMap(encoderBuilder.objectEncoders as HashMap<Any?, Any?>)
                val valueEncoders = HashMap(encoderBuilder.valueEncoders as HashMap<Any?, Any?>)
                val fallbackEncoder = encoderBuilder.fallbackEncoder as ValueEncoder?
                val encoder = BinaryEncoderBuilder()
                encoder.objectEncoders = objectEncoders
                encoder.valueEncoders = valueEncoders
                encoder.fallbackEncoder = fallbackEncoder
                return encoder.encode(wrapper)
            }
            // JSON encoding
            val wrapper = LogEventWrapper(record)
            val jsonBuilder = JsonEncoderBuilder()
            config.configure(jsonBuilder)
            // Set after configure, so this value overrides whatever configure chose.
            jsonBuilder.ignoreNullValues = true
            val writer = StringWriter()
            try {
                val jsonWriter = JsonValueWriter(
                    writer,
                    jsonBuilder.objectEncoders,
                    jsonBuilder.valueEncoders,
                    jsonBuilder.fallbackEncoder,
                    jsonBuilder.ignoreNullValues
                )
                jsonWriter.add(wrapper)
                jsonWriter.close()
                jsonWriter.jsonWriter.flush()
            } catch (e: IOException) {
            }
            // The text is encoded as UTF-8, so the bytes match the JSON string character for
            // character.
            return writer.toString().toByteArray(Charsets.UTF_8)
        } catch (e: UnsupportedEncodingException) {
            throw UnsupportedOperationException("Failed to covert logging to UTF-8 byte array", e)
        }
    }

    /**
     * Schedules the TransportTarget held in data on the runner's work scheduler, passing index + 1
     * and false. It always returns null.
     */
    override fun execute(): Any? {
        val scheduler = (target as UploadRunner).workScheduler
        scheduler.schedule(data as TransportTarget, index + 1, false)
        return null
    }
}
