#!/usr/bin/env python3
"""Build step that Maven runs at generate-sources (see pom.xml).

Unpacks the AAR dependencies (their classes go to target/classes, or target/test-classes for the
test-only ones), compiles src/main/res and the libraries' resources with Debian's aapt into the R
classes and target/resources.ap_, and writes the config that tells Robolectric where they are.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

BASE = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
TARGET = os.path.join(BASE, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(BASE, "src", "main", "AndroidManifest.xml")


def fix_res(res):
    """Rewrites the newer resource forms that aapt v1 rejects."""
    for folder in glob.glob(os.path.join(res, "*")):
        version = re.search(r"-v(\d+)", os.path.basename(folder))
        if version and int(version.group(1)) >= 30:
            shutil.rmtree(folder)
            continue
        values = os.path.basename(folder).startswith("values")
        for path in glob.glob(os.path.join(folder, "*.xml")):
            with open(path, encoding="utf-8") as f:
                text = f.read()
            if values:
                text = re.sub(r'<id name="([^"]+)"\s*(/>|>\s*</id>)', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
                text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r"<attr \1", text)
                text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" name="\1">\2</item>', text)
            else:
                text = text.replace('"@id/', '"@+id/')
            with open(path, "w", encoding="utf-8") as f:
                f.write(text)


def unpack(aar, classes):
    """Unpacks one AAR under target/aar and its jars into the classes folder; returns its folder."""
    out = os.path.join(TARGET, "aar", os.path.basename(aar)[:-4])
    if not os.path.isdir(out):
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        fix_res(os.path.join(out, "res"))
    stamp = os.path.join(classes, "META-INF", "aar", os.path.basename(aar))
    if not os.path.exists(stamp):
        for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes, [n for n in z.namelist()
                                           if n.endswith(".class") and not n.endswith("module-info.class")
                                           and not n.startswith("META-INF/")])
        os.makedirs(os.path.dirname(stamp), exist_ok=True)
        open(stamp, "w").close()
    return out


def main():
    main_aars = sorted(glob.glob(os.path.join(TARGET, "aars", "main", "*.aar")))
    names = {os.path.basename(a) for a in main_aars}
    test_aars = [a for a in sorted(glob.glob(os.path.join(TARGET, "aars", "all", "*.aar")))
                 if os.path.basename(a) not in names]
    folders = [unpack(a, os.path.join(TARGET, "classes")) for a in main_aars]
    for aar in test_aars:
        unpack(aar, os.path.join(TARGET, "test-classes"))

    packages = []
    for folder in folders:
        with open(os.path.join(folder, "AndroidManifest.xml"), encoding="utf-8") as f:
            packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))
    gen = os.path.join(TARGET, "generated-sources", "r")
    os.makedirs(gen, exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", MANIFEST, "-I", FRAMEWORK,
               "-S", os.path.join(BASE, "src", "main", "res")]
    for folder in folders:
        if os.path.isdir(os.path.join(folder, "res")):
            command += ["-S", os.path.join(folder, "res")]
    command += ["--extra-packages", ":".join(sorted(set(packages))), "-J", gen,
                "-F", os.path.join(TARGET, "resources.ap_")]
    subprocess.run(command, check=True)

    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.jddmob.convert\n"
                % (MANIFEST, os.path.join(TARGET, "resources.ap_")))


if __name__ == "__main__":
    main()
