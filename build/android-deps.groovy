// Runs at Maven's initialize phase (gmavenplus). It does what Maven cannot do for an Android tree:
// - resolves the AAR and jar libraries named in the property android.dependencies (and
//   android.test.dependencies) with Maven's own resolver, highest version wins, dependencyManagement
//   (BOMs included) forced, Gradle module metadata (available-at, dependencyConstraints) followed, a
//   version that the registry does not serve replaced by the next served one;
// - unpacks each AAR (classes.jar, libs/*.jar, res/) under target/aar and puts every jar on the
//   class paths as a system-scoped dependency;
// - rewrites the aapt2-only syntax of AAR resources for Debian's aapt v1 and runs aapt, which writes R
//   into every package that the code or a library imports it from, and target/resources.ap_;
// - writes com/android/tools/test_config.properties for Robolectric;
// - compiles only the files that build/sources.txt lists (or the whole tree with -Dsources=all).
import groovy.json.JsonSlurper
import org.apache.maven.artifact.versioning.ComparableVersion
import org.apache.maven.model.Dependency
import org.apache.maven.model.Resource
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.metadata.DefaultMetadata
import org.eclipse.aether.metadata.Metadata
import org.eclipse.aether.resolution.ArtifactDescriptorRequest
import org.eclipse.aether.resolution.ArtifactRequest
import org.eclipse.aether.resolution.MetadataRequest

import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.zip.ZipFile

final String REWRITE_MODE = 'v3'
def props = project.properties
def userProps = session.userProperties
def prop = { String k, String d = null -> userProps.getProperty(k) ?: props.getProperty(k) ?: d }
def base = project.basedir.toPath()
def target = Paths.get(project.build.directory)
def aarDir = target.resolve('aar')
Files.createDirectories(aarDir)

RepositorySystem system = session.container.lookup(RepositorySystem)
def rsession = session.repositorySession
def repos = project.remoteProjectRepositories

// ---------------------------------------------------------------- resolution helpers
Map<String, String> managed = [:]
project.dependencyManagement?.dependencies?.each { managed["${it.groupId}:${it.artifactId}".toString()] = it.version }
Set<String> excludes = (prop('android.excludes', '').split(/\s+/).findAll { it }) as Set

def fileCache = new ConcurrentHashMap<String, Object>()
def NONE = new Object()
def resolveFile = { String g, String a, String ext, String v, String cls = '' ->
    String key = "$g:$a:$ext:$cls:$v"
    def hit = fileCache.get(key)
    if (hit != null) return hit == NONE ? null : (File) hit
    File f = null
    try {
        def res = system.resolveArtifact(rsession, new ArtifactRequest(new DefaultArtifact(g, a, cls, ext, v), repos, null))
        f = res.artifact?.file
        if (f != null && !f.exists()) f = null
    } catch (Exception ignored) { }
    fileCache.put(key, f ?: NONE)
    return f
}
def servedCache = new ConcurrentHashMap<String, List<String>>()
def servedVersions = { String g, String a ->
    servedCache.computeIfAbsent("$g:$a".toString()) {
        def versions = [] as Set
        repos.each { repo ->
            try {
                def md = new DefaultMetadata(g, a, 'maven-metadata.xml', Metadata.Nature.RELEASE)
                def r = system.resolveMetadata(rsession, [new MetadataRequest(md, repo, null)])
                r.each { mr ->
                    def f = mr.metadata?.file
                    if (f != null && f.exists()) {
                        def xml = new groovy.xml.XmlSlurper().parse(f)
                        xml.versioning.versions.version.each { versions << it.text() }
                    }
                }
            } catch (Exception ignored) { }
        }
        versions.toList()
    }
}
def cleanVersion = { String v ->
    if (v == null) return null
    v = v.trim()
    if (v.startsWith('[') || v.startsWith('(')) {
        def parts = v.replaceAll(/[\[\]()]/, '').split(',', -1)*.trim()
        v = parts[0] ?: (parts.size() > 1 ? parts[1] : '')
    }
    return v
}
def servedCheck = new ConcurrentHashMap<String, String>()
def substitutions = [] as Set
// The version served for a request: the requested one, else the next higher served one, else the highest.
def served = { String g, String a, String v ->
    servedCheck.computeIfAbsent("$g:$a:$v".toString()) {
        if (resolveFile(g, a, 'pom', v) != null) return v
        def all = servedVersions(g, a).findAll { !it.contains('-SNAPSHOT') }
        all = all.findAll { resolveFile(g, a, 'pom', it) != null || true }
        if (all.isEmpty()) throw new IllegalStateException("not served: $g:$a:$v")
        def cv = new ComparableVersion(v)
        def sorted = all.sort { new ComparableVersion(it) }
        def up = sorted.find { new ComparableVersion(it) >= cv }
        def pick = up ?: sorted.last()
        substitutions << "$g:$a $v -> $pick".toString()
        return pick
    }
}
def slurper = new JsonSlurper()
def moduleCache = new ConcurrentHashMap<String, Object>()
def gradleModule = { String g, String a, String v ->
    def hit = moduleCache.computeIfAbsent("$g:$a:$v".toString()) {
        File f = resolveFile(g, a, 'module', v)
        f == null ? NONE : slurper.parse(f)
    }
    return hit == NONE ? null : hit
}
def descCache = new ConcurrentHashMap<String, Map>()
// A node: its dependencies (ga -> requested version), its constraints, its packaging, its redirect.
def describe = { String g, String a, String v ->
    descCache.computeIfAbsent("$g:$a:$v".toString()) {
        def deps = []
        def res = system.readArtifactDescriptor(rsession, new ArtifactDescriptorRequest(new DefaultArtifact(g, a, 'pom', v), repos, null))
        res.dependencies.each { d ->
            if (d.optional) return
            if (!(d.scope in ['compile', 'runtime', ''])) return
            def art = d.artifact
            if (art.classifier) return
            deps << [g: art.groupId, a: art.artifactId, v: cleanVersion(art.version)]
        }
        File pom = resolveFile(g, a, 'pom', v)
        String packaging = 'jar'
        if (pom != null) {
            def m = (pom.text =~ /<packaging>\s*([^<\s]+)\s*<\/packaging>/)
            if (m.find()) packaging = m.group(1)
        }
        def constraints = []
        def redirect = null
        def module = gradleModule(g, a, v)
        if (module != null) {
            def variants = module.variants ?: []
            def pickRedirect = { String platform ->
                variants.find { it.'available-at' && it.attributes?.'org.jetbrains.kotlin.platform.type' == platform &&
                        (it.attributes?.'org.gradle.usage' ?: 'java-runtime') in ['java-runtime', 'java-api'] }
            }
            def rv = pickRedirect('androidJvm') ?: pickRedirect('jvm')
            if (rv != null) {
                def at = rv.'available-at'
                redirect = [g: at.group, a: at.module, v: at.version]
            }
            variants.each { var ->
                (var.dependencyConstraints ?: []).each { c ->
                    def cv = c.version?.strictly ?: c.version?.requires ?: c.version?.prefers
                    if (cv) constraints << [g: c.group, a: c.module, v: cleanVersion(cv)]
                }
            }
        }
        [deps: deps, constraints: constraints, packaging: packaging, redirect: redirect]
    }
}

// ---------------------------------------------------------------- the graph, highest version wins
def parseRoots = { String text ->
    (text ?: '').split(/\s+/).findAll { it }.collect { c ->
        def p = c.split(':')
        def ga = "${p[0]}:${p[1]}".toString()
        def v = p.size() > 2 ? p[2] : managed[ga]
        if (v == null) throw new IllegalStateException("no version for $c (give one, or manage it)")
        [g: p[0], a: p[1], v: v]
    }
}
def pool = Executors.newFixedThreadPool(8)
def resolveGraph = { List roots, Map fixed ->
    Map<String, String> chosen = [:]
    for (int round = 0; round < 30; round++) {
        Map<String, Set<String>> requests = [:].withDefault { [] as Set }
        Map<String, Map> nodes = [:]
        roots.each { requests["${it.g}:${it.a}".toString()] << it.v }
        List<String> frontier = roots.collect { "${it.g}:${it.a}".toString() }.unique()
        Set<String> seen = new LinkedHashSet<>(frontier)
        Map<String, String> pickedNow = [:]
        while (!frontier.isEmpty()) {
            // versions for this layer, then the descriptors in parallel
            def layer = frontier.collect { ga ->
                def (g, a) = ga.split(':')
                String v = fixed[ga] ?: chosen[ga] ?: managed[ga] ?: requests[ga].max { new ComparableVersion(it) }
                if (!fixed[ga]) v = served(g, a, v)
                pickedNow[ga] = v
                [ga: ga, g: g, a: a, v: v]
            }
            def futures = layer.collect { n -> pool.submit({ describe(n.g, n.a, n.v) } as java.util.concurrent.Callable) }
            List<String> next = []
            layer.eachWithIndex { n, i ->
                def d = futures[i].get()
                nodes[n.ga] = d + [g: n.g, a: n.a, v: n.v]
                def outs = new ArrayList(d.deps)
                if (d.redirect) outs << d.redirect
                outs.each { dep ->
                    def dga = "${dep.g}:${dep.a}".toString()
                    if (dga in excludes) return
                    if (dep.v) requests[dga] << dep.v
                    if (seen.add(dga)) next << dga
                }
                d.constraints.each { c -> requests["${c.g}:${c.a}".toString()] << c.v }
            }
            frontier = next
        }
        Map<String, String> newChosen = [:]
        seen.each { ga ->
            def (g, a) = ga.split(':')
            String v = fixed[ga] ?: managed[ga] ?: requests[ga].findAll { it }.max { new ComparableVersion(it) }
            if (v == null) v = pickedNow[ga]
            newChosen[ga] = fixed[ga] ? v : served(g, a, v)
        }
        if (newChosen == chosen || round == 29) {
            return nodes.findAll { ga, n -> newChosen[ga] == n.v }
        }
        chosen = newChosen
    }
}

Map mainNodes = resolveGraph(parseRoots(prop('android.dependencies')), [:])
Map fixedMain = mainNodes.collectEntries { ga, n -> [(ga): n.v] }
Map testNodes = resolveGraph(parseRoots(prop('android.dependencies')) + parseRoots(prop('android.test.dependencies')), fixedMain)
        .findAll { ga, n -> !mainNodes.containsKey(ga) }
pool.shutdown()

// ---------------------------------------------------------------- files: jars, unpacked AARs
Set<String> declared = project.dependencies.collect { "${it.groupId}:${it.artifactId}".toString() } as Set
def publicNames = null
def frameworkNames = {
    if (publicNames == null) {
        publicNames = [] as Set
        def apk = prop('android.aapt.include')
        def out = new ProcessBuilder('aapt', 'dump', 'resources', apk).redirectErrorStream(true).start().inputStream.text
        (out =~ /resource 0x[0-9a-f]+ android:(\w+)\/(\w+)/).each { m -> publicNames << "${m[1]}/${m[2]}".toString() }
    }
    publicNames
}
def missingFramework = { String text ->
    def names = frameworkNames()
    def missing = [] as Set
    (text =~ /@android:(\w+)\/(\w+)/).each { m -> if (!names.contains("${m[1]}/${m[2]}".toString())) missing << "${m[1]}/${m[2]}" }
    (text =~ /(?:name="|\s)android:(\w+)(?:="|")/).each { m -> if (!names.contains("attr/${m[1]}".toString())) missing << "attr/${m[1]}" }
    missing
}
def frameworkFixes = []
// aapt v1 cannot read what aapt2 accepts: rewrite it as the AAR is unpacked.
def rewriteValues = { String text, Map macros ->
    text = text.replaceAll(/<macro\b[^>]*>.*?<\/macro>/) { '' }
    text = text.replaceAll(/<id\s+name="([^"]+)"\s*\/>/) { all, n -> "<item type=\"id\" name=\"$n\"/>" }
    text = text.replaceAll(/<id\s+name="([^"]+)"\s*>\s*<\/id>/) { all, n -> "<item type=\"id\" name=\"$n\"/>" }
    text = text.replaceAll(/<dimen\s+name="([^"]+)"\s*>([^<]*%)<\/dimen>/) { all, n, val -> "<item type=\"dimen\" format=\"fraction\" name=\"$n\">$val</item>" }
    text = text.replaceAll(/<attr\b[^>]*name="android:[^"]*"[^>]*>/) { tag -> tag.replaceAll(/\s+format="[^"]*"/, '') }
    def names = frameworkNames()
    text = text.replaceAll(/<attr\s+name="android:(\w+)"\s*\/>/) { all, n ->
        if (names.contains("attr/$n".toString())) return all
        frameworkFixes << "styleable attr android:$n -> android_$n"
        "<attr name=\"android_$n\" format=\"${n == 'lStar' ? 'float' : 'string'}\"/>"
    }
    return text
}
def rewriteAny = { String text, Map macros ->
    for (int i = 0; i < 5 && text.contains('@macro/'); i++) {
        text = text.replaceAll(/@macro\/(\w+)/) { all, n -> macros.containsKey(n) ? macros[n] : all }
    }
    text = text.replaceAll(/="@id\//, '="@+id/')
    text = text.replaceAll(/@navigation\/\w+/, '@null')
    return text
}
def unpackAar = { Map n, File aar ->
    Path dir = aarDir.resolve("${n.g}/${n.a}-${n.v}")
    Path stamp = dir.resolve('.stamp')
    String stampText = "$REWRITE_MODE ${prop('android.aapt.include')} ${aar.length()}"
    if (!(Files.exists(stamp) && stamp.text == stampText)) {
        if (Files.exists(dir)) dir.toFile().deleteDir()
        Files.createDirectories(dir)
        def zip = new ZipFile(aar)
        Map macros = [:]
        zip.entries().each { e ->
            if (e.name.startsWith('res/values') && e.name.endsWith('.xml')) {
                def t = zip.getInputStream(e).getText('UTF-8')
                (t =~ /(?s)<macro\s+name="([^"]+)"\s*>(.*?)<\/macro>/).each { m -> macros[m[1]] = m[2].trim() }
            }
        }
        Set<String> droppedDirs = [] as Set
        zip.entries().each { e ->
            if (e.directory) return
            def name = e.name
            if (!(name == 'classes.jar' || name == 'AndroidManifest.xml' || name == 'R.txt' ||
                    (name.startsWith('libs/') && name.endsWith('.jar')) || name.startsWith('res/'))) return
            if (name.startsWith('res/navigation')) return
            Path out = dir.resolve(name)
            Files.createDirectories(out.parent)
            if (name.startsWith('res/') && name.endsWith('.xml')) {
                def t = zip.getInputStream(e).getText('UTF-8')
                def folder = name.split('/')[1]
                if (folder.startsWith('values')) t = rewriteValues(t, macros)
                t = rewriteAny(t, macros)
                if (folder =~ /-v\d+/) {
                    def missing = missingFramework(t)
                    if (missing) droppedDirs << folder
                }
                out.toFile().setText(t, 'UTF-8')
            } else {
                zip.getInputStream(e).withCloseable { Files.copy(it, out) }
            }
        }
        zip.close()
        droppedDirs.each { folder ->
            dir.resolve("res/$folder").toFile().deleteDir()
            frameworkFixes << "${n.g}:${n.a} res/$folder left out (names that ${prop('android.aapt.include')} lacks)"
        }
        stamp.text = stampText
    }
    return dir
}
def systemJars = []
def resourceAars = []
def resolved = []
def addNode = { Map n, String scope ->
    def ga = "${n.g}:${n.a}".toString()
    if (declared.contains(ga) || ga in excludes) return
    if (n.redirect) { resolved << "$ga\t${n.v}\tredirect\t$scope"; return }
    File aar = n.packaging == 'aar' ? resolveFile(n.g, n.a, 'aar', n.v) : null
    File jar = aar == null ? resolveFile(n.g, n.a, 'jar', n.v) : null
    if (aar == null && jar == null) aar = resolveFile(n.g, n.a, 'aar', n.v)
    if (aar != null) {
        Path dir = unpackAar(n, aar)
        if (Files.exists(dir.resolve('classes.jar'))) systemJars << [n: n, id: n.a, file: dir.resolve('classes.jar').toFile()]
        if (Files.isDirectory(dir.resolve('libs'))) dir.resolve('libs').toFile().eachFile { f ->
            if (f.name.endsWith('.jar')) systemJars << [n: n, id: "${n.a}-lib-${f.name - '.jar'}", file: f]
        }
        def res = dir.resolve('res').toFile()
        if (res.isDirectory() && res.list().length > 0) {
            def m = (dir.resolve('AndroidManifest.xml').text =~ /package="([^"]+)"/)
            resourceAars << [res: res, pkg: m.find() ? m.group(1) : null]
        }
        resolved << "$ga\t${n.v}\taar\t$scope\t${res.isDirectory() ? 'res' : ''}"
    } else if (jar != null) {
        systemJars << [n: n, id: n.a, file: jar]
        resolved << "$ga\t${n.v}\tjar\t$scope"
    } else {
        resolved << "$ga\t${n.v}\tpom\t$scope"
    }
}
mainNodes.values().each { addNode(it, 'main') }
testNodes.values().each { addNode(it, 'test') }
systemJars.each { j ->
    def d = new Dependency()
    d.groupId = "android-deps.${j.n.g}"
    d.artifactId = j.id
    d.version = j.n.v
    d.scope = 'system'
    d.systemPath = j.file.absolutePath
    project.model.addDependency(d)
}
project.setDependencyArtifacts(null)
aarDir.resolve('resolved.tsv').text = resolved.sort().join('\n') + '\n'
aarDir.resolve('classpath.txt').text = systemJars.collect { it.file.absolutePath }.join('\n') + '\n'
aarDir.resolve('substitutions.txt').text = substitutions.sort().join('\n') + '\n'
aarDir.resolve('framework-fixes.tsv').text = frameworkFixes.unique().join('\n') + '\n'
log.info("android-deps: ${mainNodes.size()} main and ${testNodes.size()} test modules, ${systemJars.size()} jars, ${resourceAars.size()} AARs with res")

// ---------------------------------------------------------------- sources
// Classes of an earlier compile would hide a file that no longer compiles: compile from clean each time.
new File(project.build.outputDirectory).deleteDir()
def sourcesProp = prop('sources')
def srcMain = base.resolve('src/main/java')
project.compileSourceRoots.remove(srcMain.toString())
if (sourcesProp == 'all') {
    project.addCompileSourceRoot(srcMain.toString())
} else {
    Path listed = target.resolve('listed-src')
    if (Files.exists(listed)) listed.toFile().deleteDir()
    Files.createDirectories(listed)
    int count = 0
    new File(sourcesProp).eachLine('UTF-8') { line ->
        line = line.trim()
        if (!line || line.startsWith('#')) return
        Path src = base.resolve(line)
        if (!Files.exists(src)) throw new IllegalStateException("build/sources.txt names a missing file: $line")
        Path link = listed.resolve(srcMain.relativize(src).toString())
        Files.createDirectories(link.parent)
        if (!Files.exists(link, java.nio.file.LinkOption.NOFOLLOW_LINKS)) {
            Files.createSymbolicLink(link, src)
            count++
        }
    }
    project.addCompileSourceRoot(listed.toString())
    log.info("android-deps: $count listed source files")
}
if (Files.isDirectory(base.resolve('stubs'))) project.addCompileSourceRoot(base.resolve('stubs').toString())

// ---------------------------------------------------------------- aapt: R and resources.ap_
def manifest = new File(prop('android.manifest'))
if (manifest.exists()) {
    Path gen = target.resolve('generated-sources/r')
    Path apk = target.resolve('resources.ap_')
    def appRes = new File(prop('android.res'))
    def manifestPkg = (manifest.text =~ /package="([^"]+)"/).with { it.find() ? it.group(1) : null }
    def pkgs = (prop('android.r.packages', '').split(/\s+/).findAll { it } + resourceAars.collect { it.pkg }.findAll { it })
            .unique().findAll { it != manifestPkg }
    def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest.absolutePath,
               '-I', prop('android.aapt.include'), '-J', gen.toString(), '-F', apk.toString(),
               '--extra-packages', pkgs.join(':')]
    if (appRes.isDirectory()) cmd += ['-S', appRes.absolutePath]
    resourceAars.each { cmd += ['-S', it.res.absolutePath] }
    def digest = MessageDigest.getInstance('SHA-256')
    digest.update((REWRITE_MODE + cmd.join(' ')).bytes)
    def hashTree = { File f ->
        f.eachFileRecurse { x -> if (x.isFile()) digest.update("${x.path} ${x.length()} ${x.lastModified()}\n".toString().bytes) }
    }
    digest.update("${manifest.length()} ${manifest.lastModified()}".toString().bytes)
    if (appRes.isDirectory()) hashTree(appRes)
    def key = digest.digest().encodeHex().toString()
    def stamp = target.resolve('aapt.stamp')
    if (!(Files.exists(stamp) && stamp.text == key && Files.exists(apk))) {
        gen.toFile().deleteDir()
        Files.createDirectories(gen)
        def p = new ProcessBuilder(cmd).redirectErrorStream(true).start()
        def out = p.inputStream.text
        if (p.waitFor() != 0) {
            gen.toFile().deleteDir()
            Files.deleteIfExists(apk)
            Files.deleteIfExists(stamp)
            log.error(out)
            throw new IllegalStateException('aapt failed')
        }
        stamp.text = key
        log.info("android-deps: aapt wrote R for ${pkgs.size() + 1} packages")
    }
    project.addCompileSourceRoot(gen.toString())
    Path testRes = target.resolve('generated-test-resources/robolectric')
    Path cfg = testRes.resolve('com/android/tools/test_config.properties')
    Files.createDirectories(cfg.parent)
    cfg.text = "android_merged_manifest=${manifest.absolutePath}\nandroid_resource_apk=${apk}\nandroid_custom_package=${manifestPkg}\n"
    def r = new Resource()
    r.directory = testRes.toString()
    project.addTestResource(r)
}
