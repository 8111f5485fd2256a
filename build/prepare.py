#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): the parts of an Android build that Maven lacks.
1. target/src-main: links to the source files of src/main/java.
2. The AARs copied to target/aar: classes.jar (and libs/*.jar) unpacked into target/classes, res/ rewritten
   for Debian's aapt (build/aapt-res-patch.py).
3. aapt links the app's res/ and assets with the AARs' res/ into target/resources.ap_ and R.txt; R.java is
   written for the app and for each AAR's package from its own R.txt, with the app's ids.
4. target/classes/com/android/tools/test_config.properties hands the resource package and manifest to
   Robolectric."""
import glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
APP_PKG = 'com.telrilix.securebrowser'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def sources():
    src = os.path.join(ROOT, 'src/main/java')
    out = os.path.join(T, 'src-main')
    if os.path.exists(out):
        shutil.rmtree(out)
    for base, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(base, f), src)
            if not f.endswith(('.kt', '.java')):
                continue
            os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
            os.symlink(os.path.join(base, f), os.path.join(out, rel))


def unpack_aars():
    """Returns [(package, res dir or None, R.txt path or None)] for each AAR."""
    libs = []
    classes = os.path.join(T, 'classes')
    os.makedirs(classes, exist_ok=True)
    lib_files = set()
    for aar in sorted(glob.glob(os.path.join(T, 'aar', '*.aar'))):
        name = os.path.basename(aar)[:-4]
        d = os.path.join(T, 'aar-x', name)
        stamp = os.path.join(d, '.unpacked')
        if not os.path.exists(stamp):
            if os.path.exists(d):
                shutil.rmtree(d)
            with zipfile.ZipFile(aar) as z:
                z.extractall(d)
            jars = [os.path.join(d, 'classes.jar')] + glob.glob(os.path.join(d, 'libs', '*.jar'))
            for jar in jars:
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        names = [n for n in z.namelist() if n.endswith('.class') and not n.startswith('META-INF/')]
                        for n in names:
                            z.extract(n, classes)
                        open(stamp, 'a').write(''.join(n + '\n' for n in names))
            open(stamp, 'a').close()
        lib_files.update(open(stamp).read().split())
        if os.path.exists(os.path.join(d, 'classes.jar')):
            with zipfile.ZipFile(os.path.join(d, 'classes.jar')) as z:
                for n in z.namelist():
                    if n.endswith('.kotlin_module'):
                        z.extract(n, classes)
        manifest = open(os.path.join(d, 'AndroidManifest.xml'), encoding='utf-8').read()
        pkg = re.search(r'package="([^"]+)"', manifest).group(1)
        res = os.path.join(d, 'res')
        has_res = os.path.isdir(res) and any(os.scandir(res))
        rtxt = os.path.join(d, 'R.txt')
        libs.append((pkg, res if has_res else None, rtxt if os.path.exists(rtxt) else None))
    # Classes of the app's own sources from an earlier build are removed: every build compiles them anew.
    for base, _, files in os.walk(classes):
        for f in files:
            rel = os.path.relpath(os.path.join(base, f), classes)
            if f.endswith('.class') and rel not in lib_files:
                os.remove(os.path.join(base, f))
    return libs


def read_rtxt(path):
    """R.txt lines: 'int type name value' or 'int[] styleable name { a, b }' -> {(type, name): value}."""
    out = {}
    for line in open(path, encoding='utf-8'):
        parts = line.split(None, 3)
        if len(parts) == 4:
            out[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return out


def framework_attrs():
    """android.R.attr values of the SDK that Robolectric runs, for attributes newer than aapt's framework."""
    jar = glob.glob(os.path.expanduser('~/.m2/repository/org/robolectric/android-all/15-*/android-all-*.jar'))
    if not jar:
        return {}
    text = subprocess.run(['javap', '-constants', '-cp', jar[0], 'android.R$attr'],
                          capture_output=True, text=True).stdout
    return {m.group(1): int(m.group(2)) for m in re.finditer(r'int (\w+) = (-?\d+);', text)}


def add_missing_android_attrs(symbols, libs):
    """aapt-res-patch drops android: attributes that API 29 lacks (android:lStar); the libraries still read
    their styleable indexes, so each is put back into its styleable with the id the running SDK gives it."""
    fw = None
    for _, _, rtxt in libs:
        if not rtxt:
            continue
        for (typ, name), _ in read_rtxt(rtxt).items():
            if typ != 'styleable' or ('styleable', name) in symbols or '_android_' not in name:
                continue
            styleable, attr = name.split('_android_', 1)
            if ('styleable', styleable) not in symbols:
                continue
            fw = fw if fw is not None else framework_attrs()
            if attr not in fw:
                continue
            kind, value = symbols[('styleable', styleable)]
            ids = [int(v, 16) for v in re.findall(r'0x[0-9a-fA-F]+', value)]
            old = {k[1]: int(v[1]) for k, v in symbols.items()
                   if k[0] == 'styleable' and k[1].startswith(styleable + '_') and v[0] == 'int'}
            old = {n: ids[i] for n, i in old.items() if i < len(ids)}
            old[name] = fw[attr]
            ids = sorted(set(ids) | {fw[attr]})
            symbols[('styleable', styleable)] = (kind, '{ ' + ', '.join('0x%08x' % i for i in ids) + ' }')
            for n, i in old.items():
                symbols[('styleable', n)] = ('int', str(ids.index(i)))


def write_r(pkg, symbols, names, final):
    types = {}
    for (typ, name) in names:
        if (typ, name) in symbols:
            types.setdefault(typ, []).append(name)
    mod = 'public static final ' if final else 'public static '
    lines = ['package %s;' % pkg, '', 'public final class R {']
    for typ in sorted(types):
        lines.append('  public static final class %s {' % typ)
        for name in sorted(types[typ]):
            kind, value = symbols[(typ, name)]
            if kind == 'int[]':
                value = value.replace('{', '{').strip()
                lines.append('    %sint[] %s = %s;' % (mod, name, value))
            else:
                lines.append('    %sint %s = %s;' % (mod, name, value))
        lines.append('  }')
    lines.append('}')
    d = os.path.join(T, 'generated-sources/r', pkg.replace('.', '/'))
    os.makedirs(d, exist_ok=True)
    open(os.path.join(d, 'R.java'), 'w').write('\n'.join(lines) + '\n')


def resources(libs):
    res_dirs = [r for _, r, _ in libs if r]
    patched = subprocess.run([sys.executable, os.path.join(ROOT, 'build/aapt-res-patch.py'),
                              os.path.join(T, 'aar-res')] + res_dirs,
                             capture_output=True, text=True, check=True).stdout.split()
    gen = os.path.join(T, 'generated-sources/r')
    if os.path.exists(gen):
        shutil.rmtree(gen)
    sym = os.path.join(T, 'r-symbols')
    os.makedirs(sym, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(ROOT, 'src/main/AndroidManifest.xml'), '-I', FRAMEWORK,
           '-F', os.path.join(T, 'resources.ap_'), '-J', sym, '--output-text-symbols', sym]
    assets = os.path.join(ROOT, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    for d in [os.path.join(ROOT, 'src/main/res')] + patched:
        if os.path.isdir(d):
            cmd += ['-S', d]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        if os.environ.get('PREPARE_KEEP_GOING') and os.path.exists(os.path.join(T, 'generated-sources/r.last')):
            shutil.copytree(os.path.join(T, 'generated-sources/r.last'), gen)
            return
        sys.exit(r.returncode)
    symbols = read_rtxt(os.path.join(sym, 'R.txt'))
    add_missing_android_attrs(symbols, libs)
    write_r(APP_PKG, symbols, symbols.keys(), True)
    done = {APP_PKG}
    for pkg, _, rtxt in libs:
        if rtxt and pkg not in done:
            done.add(pkg)
            write_r(pkg, symbols, read_rtxt(rtxt).keys(), False)
    last = os.path.join(T, 'generated-sources/r.last')
    if os.path.exists(last):
        shutil.rmtree(last)
    shutil.copytree(gen, last)
    cfg = os.path.join(T, 'classes/com/android/tools')
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % os.path.join(ROOT, 'src/main/AndroidManifest.xml'))
        f.write('android_resource_apk=%s\n' % os.path.join(T, 'resources.ap_'))
        f.write('android_merged_assets=%s\n' % assets)
        f.write('android_custom_package=%s\n' % APP_PKG)


if __name__ == '__main__':
    sources()
    resources(unpack_aars())
