/*
 * Manages one process-wide ADB client connection: it keeps an RSA key and a self-signed
 * certificate in app storage, and it pairs, connects, disconnects and runs shell commands. init
 * must run first. It stores the Context used by the preferences, auto-connect and host lookup, and
 * it loads or creates the key and certificate that the base manager reads through getPrivateKey
 * and getCertificate. Pairing, connecting, disconnecting and command writing run on a three-thread
 * executor. Result callbacks are posted to the main thread through mHandler, except the
 * not-connected early return of execute and its per-line callback.
 */
package io.github.beltetia.adb.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Build.VERSION_CODES
import android.os.Handler
import android.os.Looper
import android.sun.misc.BASE64Encoder
import android.sun.security.x509.AlgorithmId
import android.sun.security.x509.CertificateAlgorithmId
import android.sun.security.x509.CertificateExtensions
import android.sun.security.x509.CertificateIssuerName
import android.sun.security.x509.CertificateSerialNumber
import android.sun.security.x509.CertificateSubjectName
import android.sun.security.x509.CertificateValidity
import android.sun.security.x509.CertificateVersion
import android.sun.security.x509.CertificateX509Key
import android.sun.security.x509.KeyIdentifier
import android.sun.security.x509.PrivateKeyUsageExtension
import android.sun.security.x509.SubjectKeyIdentifierExtension
import android.sun.security.x509.X500Name
import android.sun.security.x509.X509CertImpl
import android.sun.security.x509.X509CertInfo

import androidx.annotation.RequiresApi

import io.github.beltetia.adb.AbsAdbConnectionManager
import io.github.beltetia.adb.AdbStream
import io.github.beltetia.adb.android.AndroidUtils

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.SecureRandom
import java.security.cert.Certificate
import java.security.cert.CertificateFactory
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Date
import java.util.Random
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Singleton reached through instance; the private constructor means every caller shares one
 * executor, one key and one certificate.
 */
@SuppressLint("StaticFieldLeak")
class AdbConnectionUtils private constructor() : AbsAdbConnectionManager() {

    /**
     * Holds the response codes shared by pairAdb and execute, plus the helpers that keep the key
     * material in filesDir.
     */
    companion object {
        private const val TAG = "AdbConnectionUtils"

        /**
         * Codes passed to the callbacks of execute and pairAdb; only execute reports RESULT_OK,
         * while a completed pairing reports 1.
         */
        const val RESULT_OK = 0
        const val RESULT_ERROR_NOT_CONNECTED_ADB = 1
        const val RESULT_ERROR_NOT_EXISTS_FILE = 2
        const val RESULT_ERROR_OTHER = 3
        const val RESULT_ERROR_PAIR_CODE_INCORRECT = 4
        const val RESULT_ERROR_PAIR_IP_INCORRECT = 5
        const val RESULT_ERROR_PAIR_PORT_INCORRECT = 6

        /**
         * Created on first access; Kotlin's default lazy is synchronized, so concurrent first
         * reads share one instance.
         */
        val instance: AdbConnectionUtils by lazy { AdbConnectionUtils() }

        /**
         * Parses cert.pem from filesDir as an X.509 certificate and returns null only when the
         * file is missing; a malformed file makes generateCertificate throw to the caller.
         */
        private fun readCertificateFromFile(context: Context): Certificate? {
            val cert = File(context.filesDir, "cert.pem")
            if (!cert.exists()) return null
            FileInputStream(cert).use {
                return CertificateFactory.getInstance("X.509").generateCertificate(it)
            }
        }

        /**
         * Reads private.key as raw PKCS#8 bytes, the form writePrivateKeyToFile stores, and
         * rebuilds an RSA key from them; the buffer size is file.length() cast to Int.
         */
        @Throws(Exception::class)
        private fun readPrivateKeyFromFile(context: Context): PrivateKey? {
            val file = File(context.filesDir, "private.key")
            if (!file.exists()) return null
            val encoded = ByteArray(file.length().toInt())
            FileInputStream(file).use {
                it.read(encoded)
            }
            return KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(encoded))
        }

        /**
         * Writes PEM framing: the header, a newline, the Base64 of the DER encoding, a newline and
         * the footer, with no trailing newline. readCertificateFromFile parses this form back.
         */
        @Throws(Exception::class)
        private fun writeCertificateToFile(context: Context, certificate: Certificate) {
            val cert = File(context.filesDir, "cert.pem")
            val encoder = BASE64Encoder()
            FileOutputStream(cert).use {
                it.write("-----BEGIN CERTIFICATE-----".toByteArray(StandardCharsets.UTF_8))
                it.write('\n'.toInt())
                encoder.encode(certificate.encoded, it)
                it.write('\n'.toInt())
                it.write("-----END CERTIFICATE-----".toByteArray(StandardCharsets.UTF_8))
            }
        }

        /**
         * Stores the key's encoded bytes with no PEM armour, overwriting any earlier file.
         */
        @Throws(Exception::class)
        private fun writePrivateKeyToFile(context: Context, privateKey: PrivateKey) {
            val file = File(context.filesDir, "private.key")
            FileOutputStream(file).use {
                it.write(privateKey.encoded)
            }
        }
    }

    /**
     * Three workers run the connect, pair, disconnect and command-writing tasks; each execute call
     * also starts one extra reader thread outside this pool.
     */
    private val executor: ExecutorService = Executors.newFixedThreadPool(3)
    /**
     * Set by init and null until then; mPref dereferences it with !!, so preference access before
     * init throws.
     */
    private var mContext: Context? = null
    /**
     * Key and certificate returned to the base manager; init fills them from the files or from
     * fresh generation.
     */
    private var mPrivateKey: PrivateKey? = null
    private var mCertificate: Certificate? = null

    /**
     * Guard against overlapping connect attempts: it is set on the calling thread and cleared
     * inside the main-thread post that delivers the result.
     */
    var isAdbConnecting = false
    var isAdbDisconnecting = false
    var isAdbPaired = false
    var isAdbConnected = false
        // Refreshes the cached state from the live connection on every read
        get() {
            field = isConnected
            return field
        }

    /**
     * Main-looper handler that moves results from worker threads onto the main thread.
     */
    private val mHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Drops any connection first, then tries autoConnect with a 5000 ms timeout. If that returns
     * false or throws, it tries the single-argument connect with port 5555. A call made while
     * another connect is running gets false on the next main-loop pass and starts nothing.
     */
    @RequiresApi(VERSION_CODES.R)
    fun autoConnectAdb(result: (Boolean) -> Unit) {
        AdbLogger.d(TAG, "autoConnectAdb")
        if (isAdbConnecting) {
            mHandler.post { result(false) }
            return
        }
        isAdbConnecting = true
        executor.submit {
            try {
                disconnect()
                var connectStatus = false
                // Checked at runtime as well; below R, connectStatus stays false and only the port
                // 5555 attempt runs.
                if (Build.VERSION.SDK_INT >= VERSION_CODES.R) {
                    connectStatus = try {
                        autoConnect(mContext, 5000)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        false
                    }
                }
                if (!connectStatus) {
                    connectStatus = connect(5555)
                }
                AdbLogger.d(TAG, "autoConnectAdb: $connectStatus")
                mHandler.post {
                    isAdbConnected = connectStatus
                    isAdbConnecting = false
                    result(connectStatus)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                mHandler.post {
                    isAdbConnecting = false
                    result(false)
                }
            }
        }
    }

    /**
     * Host and port go to preferences through the cacheHost and cachePort setters before they are
     * checked. An empty host or a negative port is therefore still stored, then answered with
     * false. Port 0 passes the check.
     */
    @RequiresApi(VERSION_CODES.R)
    fun connectAdb(host: String, port: Int, result: (Boolean) -> Unit) {
        AdbLogger.d(TAG, "connectAdb:  $host  $port")
        cacheHost = host
        cachePort = port
        if (host.isEmpty() || port < 0) {
            mHandler.post { result(false) }
            return
        }
        if (isAdbConnecting) {
            mHandler.post { result(false) }
            return
        }
        isAdbConnecting = true
        executor.submit {
            try {
                disconnect()
                // Connect failures become false here, while the outer catch handles a throwing
                // disconnect.
                val connectStatus = try {
                    connect(host, port)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    false
                }
                mHandler.post {
                    isAdbConnected = connectStatus
                    isAdbConnecting = false
                    result(connectStatus)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                mHandler.post {
                    isAdbConnected = false
                    isAdbConnecting = false
                    result(false)
                }
            }
        }
    }

    /**
     * Answers true at once when isAdbConnected reads false, and otherwise disconnects on the
     * executor. isAdbDisconnecting is set and cleared here but is not checked by this method.
     */
    @RequiresApi(VERSION_CODES.R)
    fun disconnectAdb(result: (Boolean) -> Unit) {
        AdbLogger.d(TAG, "disconnectAdb")
        if (!isAdbConnected) {
            mHandler.post { result(true) }
            return
        }
        isAdbDisconnecting = true
        executor.submit {
            try {
                disconnect()
                mHandler.post {
                    isAdbConnected = false
                    isAdbDisconnecting = false
                    result(true)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                mHandler.post {
                    isAdbConnected = true
                    isAdbDisconnecting = false
                    result(false)
                }
            }
        }
    }

    /**
     * Pairs on the executor with no isAdbConnecting-style guard. A true or a false return both
     * yield code 1, and exceptions are mapped by their message text to a RESULT_ERROR_PAIR_* or
     * RESULT_ERROR_OTHER code.
     */
    @RequiresApi(VERSION_CODES.R)
    fun pairAdb(host: String, port: Int, pairingCode: String, result: (Boolean, Int) -> Unit) {
        AdbLogger.d(TAG, "pairAdb: $host  $port")
        executor.submit {
            try {
                val pairingStatus = pair(host, port, pairingCode)
                AdbLogger.d(TAG, "pairingStatus: $pairingStatus")
                mHandler.post {
                    isAdbPaired = pairingStatus
                    // A completed pairing attempt is reported with code 1
                    result(pairingStatus, 1)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                mHandler.post {
                    isAdbPaired = false
                    // The first matching substring wins, checked in the order shown. For example,
                    // a message containing "port out of range" maps to
                    // RESULT_ERROR_PAIR_PORT_INCORRECT (6), and a null or empty message maps to
                    // RESULT_ERROR_OTHER (3).
                    e.message.let {
                        message ->
                        if (!message.isNullOrEmpty()) {
                            when {
                                message.contains("Host unreachable") ->
                                    result(false, RESULT_ERROR_PAIR_IP_INCORRECT)
                                message.contains("connect failed: ECONNREFUSED (Connection refused)") ||
                                        message.contains("port out of range") ->
                                    result(false, RESULT_ERROR_PAIR_PORT_INCORRECT)
                                message.contains("Could not exchange peer info") ->
                                    result(false, RESULT_ERROR_PAIR_CODE_INCORRECT)
                                else -> result(false, RESULT_ERROR_OTHER)
                            }
                        } else {
                            result(false, RESULT_ERROR_OTHER)
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens a "shell:" stream, writes the command, and collects output on a separate reader thread
     * until a line ends with the prompt text or the stream ends. readLineCallback runs on that
     * reader thread for each line, and callback is posted to the main thread. When isAdbConnected
     * reads false, callback is invoked at once on the caller's thread with null and
     * RESULT_ERROR_NOT_CONNECTED_ADB.
     */
    fun execute(command: String, readLineCallback: ((readLine: String) -> Unit)? = null, callback: ((result: String?, responseCode: Int) -> Unit)? = null) {
        AdbLogger.d(TAG, "execute: $command")
        if (!isAdbConnected) {
            callback?.invoke(null, RESULT_ERROR_NOT_CONNECTED_ADB)
            return
        }
        executor.submit {
            var shell: AdbStream? = null
            try {
                shell = openStream("shell:")
                val myShell: AdbStream = shell
                // The reader starts before the command is written, so output is drained while the
                // executor task is still writing.
                Thread {
                    try {
                        BufferedReader(InputStreamReader(myShell.openInputStream())).use {
                            val stringBuilder = StringBuilder()
                            while (true) {
                                val line = it.readLine()
                                if (line == null) {
                                    mHandler.post { callback?.invoke(stringBuilder.toString(), RESULT_OK) }
                                    myShell.close()
                                    break
                                }
                                // Each line is kept with a trailing newline; lines "a" then "b"
                                // accumulate as "a", newline, "b", newline.
                                stringBuilder.append(line).append("\n")
                                AdbLogger.d(TAG, "readLine: $line")
                                readLineCallback?.invoke(line)
                                // Output counts as complete only when a line ends with the prompt
                                // text ":/ $ ". If the stream ends first, the output read so far
                                // is delivered.
                                if (line.endsWith(":/ $ ")) {
                                    AdbLogger.d(TAG, "post result")
                                    mHandler.post { callback?.invoke(stringBuilder.toString(), RESULT_OK) }
                                    myShell.close()
                                    break
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        myShell.close()
                        // A message mentioning "Not connected to ADB" becomes
                        // RESULT_ERROR_NOT_CONNECTED_ADB, and any other exception becomes
                        // RESULT_ERROR_OTHER; in both cases the callback receives null output.
                        if (e.message?.contains("Not connected to ADB") == true) {
                            mHandler.post { callback?.invoke(null, RESULT_ERROR_NOT_CONNECTED_ADB) }
                        } else {
                            mHandler.post { callback?.invoke(null, RESULT_ERROR_OTHER) }
                        }
                    }
                }.start()
                // Sends the command followed by a newline, then one more empty line; use closes
                // this output stream when the block ends.
                shell.openOutputStream().use {
                    it.write(String.format("%1\$s\n", command).toByteArray(StandardCharsets.UTF_8))
                    it.flush()
                    it.write("\n".toByteArray(StandardCharsets.UTF_8))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // shell is still null here when openStream itself failed.
                shell?.close()
                if (e.message?.contains("Not connected to ADB") == true) {
                    mHandler.post { callback?.invoke(null, RESULT_ERROR_NOT_CONNECTED_ADB) }
                } else {
                    mHandler.post { callback?.invoke(null, RESULT_ERROR_OTHER) }
                }
            }
        }
    }

    /**
     * Records the Context and the SDK level. It must run before connecting, pairing or reading the
     * cache, since mPref, autoConnect and getHostIpAddress use mContext. Read and generation
     * errors propagate to the caller.
     */
    fun init(context: Context) {
        mContext = context
        setApi(Build.VERSION.SDK_INT)
        // 读取 或者 生成 local_private_key & local_cert_pem
        mPrivateKey = readPrivateKeyFromFile(context)
        mCertificate = readCertificateFromFile(context)
        // A new certificate is produced only alongside a new key. A stored key with a missing
        // cert.pem is replaced together with a new certificate.
        if (mPrivateKey == null || mCertificate == null) {
            val keyPairGenerator = KeyPairGenerator.getInstance("RSA")
            // Generates a 2048-bit RSA key seeded from a SHA1PRNG SecureRandom.
            keyPairGenerator.initialize(2048, SecureRandom.getInstance("SHA1PRNG"))
            val keyPair = keyPairGenerator.generateKeyPair()
            val publicKey = keyPair.public
            val rsaPrivateKey = keyPair.private
            mPrivateKey = rsaPrivateKey
            // Generate Certificate
            val millis = System.currentTimeMillis()
            // Validity is one day: 24 * 60 * 60 * 1000 = 86,400,000 ms after millis. start is a
            // new Date() taken slightly later, so the span is at most that long.
            val end = millis + 24 * 60 * 60 * 1000
            val certificateExtensions = CertificateExtensions()
            certificateExtensions[SubjectKeyIdentifierExtension.NAME] = SubjectKeyIdentifierExtension(
                KeyIdentifier(publicKey)
                    .identifier
            )
            // The same name built from getDeviceName serves as subject and issuer, and the
            // certificate is signed below with its own private key, making it self-signed.
            val subject = X500Name("CN=$deviceName")
            val start = Date()
            val expire = Date(end)
            certificateExtensions[PrivateKeyUsageExtension.NAME] = PrivateKeyUsageExtension(start, expire)
            val interval = CertificateValidity(start, expire)

            val x509CertInfo = X509CertInfo()
            x509CertInfo[X509CertInfo.VERSION] = CertificateVersion(CertificateVersion.V3)
            // Masking with Int.MAX_VALUE clears the sign bit, so the serial is never negative; a
            // draw of -5 becomes 2147483643.
            x509CertInfo[X509CertInfo.SERIAL_NUMBER] = CertificateSerialNumber(Random().nextInt() and Int.MAX_VALUE)
            x509CertInfo[X509CertInfo.ALGORITHM_ID] = CertificateAlgorithmId(AlgorithmId.get("SHA512withRSA"))
            x509CertInfo[X509CertInfo.SUBJECT] = CertificateSubjectName(subject)
            x509CertInfo[X509CertInfo.KEY] = CertificateX509Key(publicKey)
            x509CertInfo[X509CertInfo.VALIDITY] = interval
            x509CertInfo[X509CertInfo.ISSUER] = CertificateIssuerName(subject)
            x509CertInfo[X509CertInfo.EXTENSIONS] = certificateExtensions
            val certificate = X509CertImpl(x509CertInfo)
            certificate.sign(rsaPrivateKey, "SHA512withRSA")
            mCertificate = certificate
            // Both files are rewritten on each generation, which replaces a stored key whose
            // certificate was missing.
            writePrivateKeyToFile(context, rsaPrivateKey)
            writeCertificateToFile(context, certificate)
        }
    }

    /**
     * Read by the base manager for authentication; null until init has loaded or generated the
     * key.
     */
    override fun getPrivateKey() = mPrivateKey

    override fun getCertificate() = mCertificate

    /**
     * Fixed device name that also forms the CN of a newly generated certificate.
     */
    override fun getDeviceName() = "海豚加速器"

    /**
     * Persisted asynchronously with apply under "cache_host" in the "AdbCache" preferences.
     */
    @SuppressLint("ApplySharedPref")
    override fun setCacheHost(host: String) {
        mPref.edit().putString("cache_host", host).apply()
    }

    override fun getCacheHost(): String {
        return mPref.getString("cache_host", null) ?: "127.0.0.1"
    }

    /**
     * Persisted asynchronously with apply under "cache_port".
     */
    @SuppressLint("ApplySharedPref")
    override fun setCachePort(port: Int) {
        mPref.edit().putInt("cache_port", port).apply()
    }

    /**
     * Falls back to 5555 when nothing is stored.
     */
    override fun getCachePort(): Int {
        return mPref.getInt("cache_port", 5555)
    }

    /**
     * Delegates to AndroidUtils with the Context from init, which is null before init runs.
     */
    fun getHostIpAddress() = AndroidUtils.getHostIpAddress(mContext)

    /**
     * Created on first preference access; it throws if init has not yet set mContext.
     */
    private val mPref: SharedPreferences by lazy { mContext!!.getSharedPreferences("AdbCache", Context.MODE_PRIVATE) }


    /**
     * Seeds the field at construction; the getter refreshes it again on each later read.
     */
    init {
        isAdbConnected = isConnected
    }

}
