// The Android part of the Maven build, run in phase initialize (gmavenplus):
// 1. every resolved AAR is unpacked once under target/aars; its classes.jar (with libs/*.jar merged in)
//    takes the artifact's place on every class path;
// 2. each AAR's res/ is compiled once with Debian's aapt2 (after rewriting what that older aapt2 rejects);
// 3. the app's res/ is compiled and linked with them into target/resources.ap_ (loaded by Robolectric),
//    with the R classes of the app and every library package in target/generated-sources/r.
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import java.util.zip.ZipEntry

def target = new File(project.build.directory)
def basedir = project.basedir
def aars = new File(target, 'aars')
aars.mkdirs()

def run = { List cmd, File dir = null ->
    def pb = new ProcessBuilder(cmd.collect { it.toString() }).redirectErrorStream(true)
    if (dir) pb.directory(dir)
    def p = pb.start()
    def out = p.inputStream.text
    if (p.waitFor() != 0) throw new RuntimeException("failed: ${cmd.join(' ')}\n${out}")
    out
}

def unzip = { File zip, File dir ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            def f = new File(dir, e.name)
            if (e.directory) { f.mkdirs(); return }
            f.parentFile.mkdirs()
            f.withOutputStream { os -> os << z.getInputStream(e) }
        }
    }
}

// classes.jar plus libs/*.jar in one jar (javac takes a single class path entry per artifact)
def mergeJars = { File dir ->
    def out = new File(dir, 'merged.jar')
    def jars = [new File(dir, 'classes.jar')] + ((new File(dir, 'libs').listFiles() ?: []) as List).findAll { it.name.endsWith('.jar') }
    def seen = [] as Set
    new ZipOutputStream(new FileOutputStream(out)).withCloseable { zos ->
        jars.findAll { it.exists() }.each { jar ->
            new ZipFile(jar).withCloseable { z ->
                z.entries().each { e ->
                    if (e.directory || !seen.add(e.name)) return
                    zos.putNextEntry(new ZipEntry(e.name))
                    zos << z.getInputStream(e)
                    zos.closeEntry()
                }
            }
        }
    }
    out
}

// Debian's aapt2 is Android 10's: rewrite the newer resource syntax the libraries use.
def fixRes = { File res, File fixed ->
    def macros = [:]
    res.eachFileRecurse { f ->
        if (f.file && f.name.endsWith('.xml') && f.parentFile.name.startsWith('values')) {
            (f.text =~ /(?s)<macro\s+name="([^"]+)"\s*>(.*?)<\/macro>/).each { m -> macros[m[1]] = m[2].trim() }
        }
    }
    res.eachDir { d ->
        def v = (d.name =~ /-v(\d+)/)
        if (v.find() && (v.group(1) as int) >= 30) return
        def outDir = new File(fixed, d.name)
        outDir.mkdirs()
        d.eachFile { f ->
            def o = new File(outDir, f.name)
            if (!f.name.endsWith('.xml')) { o.bytes = f.bytes; return }
            def t = f.text
            t = t.replaceAll(/(?s)<macro\s+name="[^"]+"\s*>.*?<\/macro>/, '')
            t = t.replaceAll(/@macro\/([A-Za-z0-9_.]+)/) { all, n -> macros[n] ?: all }
            t = t.replaceAll(/<id\s+name=/, '<item type="id" name=')
            t = t.replaceAll(/(<attr\s+name="android:[^"]+")\s+format="[^"]*"/, '$1')
            o.text = t
        }
    }
}

def handler = new DefaultArtifactHandler('jar')
handler.addedToClasspath = true
handler.language = 'java'
def libZips = []
def libPackages = [] as LinkedHashSet
project.artifacts.each { a ->
    if (a.type != 'aar') return
    def dir = new File(aars, "${a.groupId}-${a.artifactId}-${a.baseVersion}")
    def done = new File(dir, '.done')
    if (!done.exists()) {
        dir.deleteDir(); dir.mkdirs()
        unzip(a.file, dir)
        if (!new File(dir, 'classes.jar').exists()) new ZipOutputStream(new FileOutputStream(new File(dir, 'classes.jar'))).close()
        mergeJars(dir)
        def res = new File(dir, 'res')
        if (res.directory && res.listFiles()) {
            def fixed = new File(dir, 'res-fixed')
            fixRes(res, fixed)
            run(['aapt2', 'compile', '--dir', fixed, '-o', new File(dir, 'res.zip')])
        }
        done.text = ''
    }
    a.file = new File(dir, 'merged.jar')
    a.artifactHandler = handler
    if (new File(dir, 'res.zip').exists()) libZips << new File(dir, 'res.zip')
    def rtxt = new File(dir, 'R.txt')
    if (rtxt.exists() && rtxt.length() > 0) {
        def m = new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/
        if (m.find()) libPackages << m.group(1)
    }
}

// android:attr/lStar (API 31) and supportsInlineSuggestions (API 30, the IME's xml/method.xml) are
// missing from Debian's API 29 framework-res: a stub with their public ids (android.R.attr in android-all 15)
def lstar = new File(target, 'lstar/lstar.apk')
def lstarValues = '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/>' +
    '<attr name="supportsInlineSuggestions" format="boolean"/><public type="attr" name="supportsInlineSuggestions" id="0x0101060d"/></resources>'
def lstarRes = new File(target, 'lstar/res/values/values.xml')
if (!lstar.exists() || !lstarRes.exists() || lstarRes.text != lstarValues) {
    def d = new File(target, 'lstar'); new File(d, 'res/values').mkdirs()
    new File(d, 'AndroidManifest.xml').text = '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>'
    lstarRes.text = lstarValues
    run(['aapt', 'package', '-f', '-x', '-M', new File(d, 'AndroidManifest.xml'), '-S', new File(d, 'res'), '-F', lstar])
}

// the app's own resources, linked last so they win
def appRes = new File(basedir, 'src/main/res')
def appZip = new File(target, 'app-res.zip')
appZip.delete()
if (appRes.directory) run(['aapt2', 'compile', '--dir', appRes, '-o', appZip])
def rDir = new File(target, 'generated-sources/r')
rDir.deleteDir(); rDir.mkdirs()
def own = ['com.welmevan.keyboardplus', 'com.cylenex.cylenex', 'com.myapp.res', 'com.android.inputmethod.latin',
           'com.pelleza.link', 'com.pelleza.link_sdk_web', 'com.pelleza.link_sdk_v3']
def cmd = ['aapt2', 'link', '-o', new File(target, 'resources.ap_'), '-I', project.properties['framework.res'], '-I', lstar,
           '--manifest', new File(basedir, 'src/main/AndroidManifest.xml'), '--java', rDir,
           '--extra-packages', (own + libPackages).join(':'), '--auto-add-overlay', '--no-version-vectors']
libZips.each { cmd += ['-R', it] }
if (appZip.exists()) cmd += ['-R', appZip]
if (new File(basedir, 'src/main/assets').directory) cmd += ['-A', new File(basedir, 'src/main/assets')]
run(cmd)

// the compile class path, for compiling a part by hand with javac
new File(target, 'classpath.txt').text = project.compileClasspathElements.join(File.pathSeparator)
log.info("android: ${libZips.size()} library resource sets, ${libPackages.size() + own.size()} R packages")
