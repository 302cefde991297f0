#!/usr/bin/env python3
"""The Android steps that Maven can't do, run before mvn: fetches the AARs and jars that the
androidx profile of pom.xml lists, lets aapt compile src/main/res with their resources into
target/android/app.ap_ (for Robolectric) and every R.java, and packs their classes and the
compiled R classes into target/android/classpath.jar, a system dependency of pom.xml."""
import glob, os, re, subprocess, zipfile

OUT = 'target/android'
M2 = os.path.expanduser('~/.m2/repository')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def run(*args):
    subprocess.run(args, check=True)


def number(version):
    return [int(n) for n in re.findall(r'\d+', version)]


os.makedirs(f'{OUT}/gen', exist_ok=True)
run('mvn', '-B', '-q', '-P', 'androidx', 'dependency:tree', f'-DoutputFile={OUT}/tree.txt')
# The highest version of each, as Gradle takes it; Maven's nearest one can be older.
versions = {}
for group, name, version in re.findall(r'((?:androidx|org\.jetbrains\.kotlinx|org\.hamcrest)[\w.]*):([\w.-]+):\w+:([\w.-]+):',
                                       open(f'{OUT}/tree.txt').read()):
    if number(version) > number(versions.get((group, name), '0')):
        versions[group, name] = version
fetch = ''
for (group, name), version in versions.items():
    pom = open(f"{M2}/{group.replace('.', '/')}/{name}/{version}/{name}-{version}.pom").read()
    kind = (re.findall(r'<packaging>(\w+)', pom) or ['jar'])[0]
    if kind != 'pom':
        fetch += (f'<dependency><groupId>{group}</groupId><artifactId>{name}</artifactId><version>{version}</version>'
                  f'<type>{kind}</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>'
                  '</exclusion></exclusions></dependency>\n')
open(f'{OUT}/fetch.xml', 'w').write('<project><modelVersion>4.0.0</modelVersion><groupId>fetch</groupId>'
                                    f'<artifactId>fetch</artifactId><version>1</version><dependencies>\n{fetch}'
                                    '</dependencies></project>')
run('mvn', '-B', '-q', '-f', f'{OUT}/fetch.xml', 'org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies',
    f'-DoutputDirectory={os.path.abspath(OUT)}/libs')

jars, res, packages = glob.glob(f'{OUT}/libs/*.jar'), ['-S', 'src/main/res'], []
for aar in glob.glob(f'{OUT}/libs/*.aar'):
    unpacked = aar[:-4]
    with zipfile.ZipFile(aar) as z:
        z.extractall(unpacked)
        if 'R.txt' in z.namelist() and z.read('R.txt').strip():
            packages.append(re.search(r'package="([\w.]+)"', z.read('AndroidManifest.xml').decode()).group(1))
    jars += glob.glob(f'{unpacked}/classes.jar') + glob.glob(f'{unpacked}/libs/*.jar')
    for xml in glob.glob(f'{unpacked}/res/*/*.xml'):
        # aapt v1 reads neither aapt2's <id name=""/> nor android:lStar (API 31).
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', open(xml).read())
        open(xml, 'w').write(''.join(line for line in text.splitlines(True) if 'android:lStar' not in line))
    if os.path.isdir(f'{unpacked}/res'):
        res += ['-S', f'{unpacked}/res']
run('aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', 'src/main/AndroidManifest.xml', *res, '-I', FRAMEWORK,
    '--extra-packages', ':'.join(packages), '-J', f'{OUT}/gen', '-F', f'{OUT}/app.ap_')
run('javac', '-nowarn', '-d', f'{OUT}/r', *glob.glob(f'{OUT}/gen/**/R.java', recursive=True))

# One jar for the class paths; services files that several jars hold (coroutines) are joined.
names, services = set(), {}
with zipfile.ZipFile(f'{OUT}/classpath.jar', 'w') as out:
    for path in glob.glob(f'{OUT}/r/**/*.class', recursive=True):
        out.write(path, os.path.relpath(path, f'{OUT}/r'))
    for jar in jars:
        with zipfile.ZipFile(jar) as z:
            for name in z.namelist():
                if name.startswith('META-INF/services/') and not name.endswith('/'):
                    services[name] = services.get(name, b'') + z.read(name) + b'\n'
                elif name not in names and not name.endswith('/'):
                    names.add(name)
                    out.writestr(name, z.read(name))
    for name, text in services.items():
        out.writestr(name, text)
