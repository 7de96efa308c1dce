#!/usr/bin/env python3
"""Android build step run by Maven (exec-maven-plugin, phase generate-sources).

1. AAR classes: maven-dependency-plugin (build-classpath) lists the AAR files of the
   compile/runtime scopes in <build>/aar/main.txt and of the test scope in
   <build>/aar/test.txt. Each AAR is unzipped under <build>/aar/<scope>/<name>/ and its
   classes.jar (and libs/*.jar) extracted into <build>/classes, resp. <build>/test-classes,
   so that kotlinc, javac and surefire see them.
2. Resources: aapt (v1) compiles the app res + every AAR res/ against the framework into
   the resource apk <build>/android/resources.ap_ and writes R.java (all ids) for the app
   package and our extra packages into <build>/generated-sources/r; each AAR package gets
   an R.java with the symbols listed in its own R.txt, ids taken from aapt's R.txt.
   An assets dir, if given and present, is packed into the same apk (Robolectric serves it).
3. Kotlin Android Extensions replacement: for each res/layout*/NAME.xml writes
   package kotlinx.android.synthetic.main.NAME (Activity/Fragment/Dialog extension
   properties) and kotlinx.android.synthetic.main.NAME.view (View extension properties)
   into <build>/generated-sources/synthetic. A view class that is not in the build yet
   (neither framework, AAR, nor a source file under a source root of pom.xml) is typed
   as View, so the accessors compile while the class is still missing.
"""
import argparse
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile
import xml.etree.ElementTree as ET

ANDROID = '{http://schemas.android.com/apk/res/android}'
ID_TAG = re.compile(r'<id(\s[^>]*?)/>')
ANDROID_ATTR_TAG = re.compile(r'<attr\s[^>]*name="android:[^"]*"[^>]*>')
FORMAT = re.compile(r'\sformat="[^"]*"')
AAR_CLASSES = set()  # class files unpacked from the AARs, e.g. com/flyco/tablayout/SlidingTabLayout.class


def aapt1_compat(res):
    """Rewrite what aapt2 writes into AAR values but aapt v1 rejects:
    <id name="x"/> ("Found tag id where item is expected") -> <item type="id" name="x"/>;
    <attr name="android:foo" format="..."/> in a styleable ("Attribute "android:foo" has
    already been defined") -> the same without format."""
    for path in glob.glob(os.path.join(res, 'values*', '*.xml')):
        with open(path, encoding='utf-8') as f:
            text = f.read()
        new = ID_TAG.sub(r'<item type="id"\1/>', text)
        new = ANDROID_ATTR_TAG.sub(lambda m: FORMAT.sub('', m.group(0)), new)
        if new != text:
            with open(path, 'w', encoding='utf-8') as f:
                f.write(new)


def extract_aars(list_file, work, dest):
    """For each AAR named in list_file (written by dependency:build-classpath): unpack it
    under work/<name>/, extract its classes.jar and libs/*.jar into dest.
    Return [(package, res_dir or None, name, path of its R.txt)]."""
    libs = []
    if not os.path.isfile(list_file):
        return libs
    aars = [a for a in open(list_file).read().strip().split(os.pathsep) if a]
    os.makedirs(dest, exist_ok=True)
    for aar in sorted(aars, key=os.path.basename):
        name = os.path.basename(aar)[:-len('.aar')]
        d = os.path.join(work, name)
        shutil.rmtree(d, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(d)
        jars = [os.path.join(d, 'classes.jar')] + sorted(glob.glob(os.path.join(d, 'libs', '*.jar')))
        for jar in jars:
            if not os.path.isfile(jar):
                continue
            with zipfile.ZipFile(jar) as z:
                for entry in z.namelist():
                    if entry.endswith('/') or entry.upper() == 'META-INF/MANIFEST.MF' \
                            or entry.endswith('module-info.class'):
                        continue
                    z.extract(entry, dest)
                    AAR_CLASSES.add(entry)
        pkg = None
        manifest = os.path.join(d, 'AndroidManifest.xml')
        if os.path.isfile(manifest):
            pkg = ET.parse(manifest).getroot().get('package')
        res = os.path.join(d, 'res')
        has_res = os.path.isdir(res) and any(files for _, _, files in os.walk(res))
        if has_res:
            aapt1_compat(res)
        libs.append((pkg, res if has_res else None, name, os.path.join(d, 'R.txt')))
    return libs


def source_roots(pom):
    """The source roots the build compiles: <sourceDirectory> and the build-helper <source>s."""
    base = os.path.dirname(os.path.abspath(pom))
    roots = []
    for el in ET.parse(pom).getroot().iter():
        if el.tag.split('}')[-1] in ('sourceDirectory', 'source') and el.text:
            roots.append(os.path.abspath(el.text.strip().replace('${project.basedir}', base)))
    return roots


def class_known(cls, roots):
    """True if the view class is framework, unpacked from an AAR, or declared in a compiled source."""
    if cls.startswith(('android.', 'java.')):
        return True
    if cls.replace('.', '/') + '.class' in AAR_CLASSES:
        return True
    rel = cls.replace('.', os.sep)
    pkg_dir, simple = os.path.split(rel)
    decl = re.compile(r'\b(class|interface)\s+%s\b\s*(<)?' % re.escape(simple))
    for root in roots:
        top = root  # a root is a source folder or one package folder inside one
        while True:
            d = os.path.join(top, pkg_dir)
            if os.path.abspath(d).startswith(root) and os.path.isdir(d):
                # kotlinc finds a .java class only where its package path starts at the root
                names = glob.glob(os.path.join(d, '*.kt'))
                if top == root:
                    names += glob.glob(os.path.join(d, '*.java'))
                for path in names:
                    m = decl.search(open(path, encoding='utf-8').read())
                    if m:
                        return '<*>' if m.group(2) else True  # a generic view: star-projected
            if os.path.dirname(top) == top:
                break
            top = os.path.dirname(top)
    return False


def run_aapt(args, libs):
    """aapt: resource apk + R.java of the app package and of our extra packages (all ids);
    each AAR package gets a small R.java with just the symbols of its own R.txt (as the
    Android Gradle plugin does), which keeps javac/kotlinc fast."""
    r_dir = os.path.join(args.build_dir, 'generated-sources', 'r')
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    out_dir = os.path.join(args.build_dir, 'android')
    os.makedirs(out_dir, exist_ok=True)
    apk = os.path.join(out_dir, 'resources.ap_')
    extra = [p for p in args.extra_packages.split(':') if p and p != args.package]
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', args.manifest, '-I', args.framework,
           '-J', r_dir, '-F', apk, '--output-text-symbols', out_dir]
    # first -S wins: app resources first, then the libraries
    for res in args.res:
        if os.path.isdir(res):
            cmd += ['-S', res]
    if args.assets and os.path.isdir(args.assets):
        cmd += ['-A', args.assets]
    for _, res, _, _ in libs:
        if res:
            cmd += ['-S', res]
    if extra:
        cmd += ['--extra-packages', ':'.join(extra)]
    if args.verbose:
        print(' '.join(cmd))
    rc = subprocess.call(cmd)
    if rc != 0:
        sys.exit('aapt failed with exit code %d' % rc)
    symbols = {}  # (type, name) -> (java type, value)
    for line in open(os.path.join(out_dir, 'R.txt')):
        jtype, rtype, name, value = line.rstrip('\n').split(' ', 3)
        symbols[(rtype, name)] = (jtype, value)
    packages = [args.package] + extra
    for pkg, _, _, r_txt in libs:
        if not pkg or pkg in packages or not os.path.isfile(r_txt):
            continue
        classes = {}
        for line in open(r_txt):
            parts = line.split(' ', 3)
            if len(parts) == 4 and (parts[1], parts[2]) in symbols:
                classes.setdefault(parts[1], []).append(parts[2])
        lines = ['package %s;' % pkg, '', 'public final class R {']
        for rtype in sorted(classes):
            lines.append('  public static final class %s {' % rtype)
            for sym in classes[rtype]:
                jtype, value = symbols[(rtype, sym)]
                lines.append('    public static final %s %s = %s;' % (jtype, sym, value))
            lines.append('  }')
        lines.append('}')
        d = os.path.join(r_dir, *pkg.split('.'))
        os.makedirs(d, exist_ok=True)
        with open(os.path.join(d, 'R.java'), 'w') as f:
            f.write('\n'.join(lines) + '\n')
        packages.append(pkg)
    with open(os.path.join(out_dir, 'r-packages.txt'), 'w') as f:
        f.write('\n'.join(packages) + '\n')


VIEW_PKG = {'View', 'ViewGroup', 'ViewStub', 'SurfaceView', 'TextureView'}
WEBKIT_PKG = {'WebView'}
KEYWORDS = {'as', 'break', 'class', 'continue', 'do', 'else', 'false', 'for', 'fun', 'if', 'in',
            'interface', 'is', 'null', 'object', 'package', 'return', 'super', 'this', 'throw',
            'true', 'try', 'typealias', 'typeof', 'val', 'var', 'when', 'while'}


def view_class(el):
    tag = el.tag
    if tag == 'view':
        tag = el.get('class', 'View')
    if tag in ('include', 'merge', 'fragment'):
        return 'android.view.View'
    tag = tag.replace('$', '.')
    if '.' in tag:
        return tag
    if tag in VIEW_PKG:
        return 'android.view.' + tag
    if tag in WEBKIT_PKG:
        return 'android.webkit.' + tag
    return 'android.widget.' + tag


def layout_ids(path, ids, known):
    for el in ET.parse(path).getroot().iter():
        vid = el.get(ANDROID + 'id')
        if not vid or not vid.startswith(('@+id/', '@id/')):
            continue  # skips @android:id/...
        name = vid.split('/', 1)[1]
        cls = view_class(el)
        found = known(cls)
        if not found:
            cls = 'android.view.View'  # class not in the build yet
        elif found == '<*>':
            cls += found
        if ids.get(name, cls) != cls:
            cls = 'android.view.View'  # same id, different view classes across variants
        ids[name] = cls


def write_synthetic(args):
    out = os.path.join(args.build_dir, 'generated-sources', 'synthetic')
    shutil.rmtree(out, ignore_errors=True)
    roots = source_roots(os.path.join(os.path.dirname(os.path.abspath(__file__)), os.pardir, 'pom.xml'))
    cache, missing = {}, set()

    def known(cls):
        if cls not in cache:
            cache[cls] = class_known(cls, roots)
            if not cache[cls]:
                missing.add(cls)
        return cache[cls]

    layouts = {}
    for res in args.res:
        for path in sorted(glob.glob(os.path.join(res, 'layout*', '*.xml'))):
            name = os.path.splitext(os.path.basename(path))[0]
            layout_ids(path, layouts.setdefault(name, {}), known)
    if missing:
        print('android_prep: view classes kotlinc cannot see yet, typed as View: ' + ', '.join(sorted(missing)))
    r_id = args.package + '.R.id'
    for layout, ids in sorted(layouts.items()):
        base = ['kotlinx', 'android', 'synthetic', 'main', layout]
        top = ['@file:Suppress("unused")', 'package ' + '.'.join(base), '']
        sub = ['@file:Suppress("unused")', 'package ' + '.'.join(base + ['view']), '']
        for name, cls in ids.items():
            prop = '`%s`' % name if name in KEYWORDS else name
            ref = '%s.%s' % (r_id, name)
            top.append('val android.app.Activity.%s: %s get() = findViewById<%s>(%s)' % (prop, cls, cls, ref))
            top.append('val android.app.Dialog.%s: %s get() = findViewById<%s>(%s)' % (prop, cls, cls, ref))
            top.append('val androidx.fragment.app.Fragment.%s: %s get() = requireView().findViewById<%s>(%s)'
                       % (prop, cls, cls, ref))
            sub.append('val android.view.View.%s: %s get() = findViewById<%s>(%s)' % (prop, cls, cls, ref))
        for parts, lines in ((base, top), (base + ['view'], sub)):
            d = os.path.join(out, *parts)
            os.makedirs(d, exist_ok=True)
            with open(os.path.join(d, layout + '.kt'), 'w') as f:
                f.write('\n'.join(lines) + '\n')
    return len(layouts)


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument('--build-dir', required=True)
    ap.add_argument('--manifest', required=True)
    ap.add_argument('--res', action='append', required=True, help='own res dir (repeatable, first wins)')
    ap.add_argument('--package', required=True)
    ap.add_argument('--extra-packages', default='')
    ap.add_argument('--assets', help='assets dir, packed into the resource apk if it exists')
    ap.add_argument('--framework', default='/usr/share/android-framework-res/framework-res.apk')
    ap.add_argument('--verbose', action='store_true')
    args = ap.parse_args()
    b = args.build_dir
    libs = extract_aars(os.path.join(b, 'aar', 'main.txt'), os.path.join(b, 'aar', 'main'),
                        os.path.join(b, 'classes'))
    libs += extract_aars(os.path.join(b, 'aar', 'test.txt'), os.path.join(b, 'aar', 'test'),
                         os.path.join(b, 'test-classes'))
    run_aapt(args, libs)
    n = write_synthetic(args)
    print('android_prep: %d AARs, %d layouts -> synthetic, R in %d packages'
          % (len(libs), n, len(open(os.path.join(b, 'android', 'r-packages.txt')).read().split())))


if __name__ == '__main__':
    main()
